// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of stalls, with the core's stall counters.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class i {
    public enum a { fixed }

    public static class b {
        public a a_3;
        public int b;
        public long c;
        public long d;
        public long e;
    }

    public static void a(b data, Context context) {
        j.b("stall " + data.a_3 + " at " + data.b + ": " + data.c + ", " + data.d + ", " + data.e);
    }
}
