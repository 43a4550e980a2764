// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the play
// session of the SDK's usage reports. No report is sent to the vendor: they go to the log.
package com.aliyun.vodplayer.c;

import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.UUID;

public class j {
    private static String session;
    private static String source;

    /** A source is being opened: a new session, and the time the startup report measures from. */
    public static void a() {
        session = UUID.randomUUID().toString();
        m.a = System.currentTimeMillis();
    }

    /** The source being played, null once stopped. */
    public static void c(String url) {
        source = url;
    }

    /** Writes one report. */
    public static void b(String report) {
        VcPlayerLog.d("VodReport", report + " (session " + session + ", source " + source + ")");
    }
}
