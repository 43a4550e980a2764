// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the SDK's log,
// written to the Android log.
package com.aliyun.vodplayer.utils;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
