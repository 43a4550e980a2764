// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of a stretch of play that ended.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class h {
    public static class a {
        public int a;
        public long b;
    }

    public static void a(a data, Context context) {
        j.b("play ended at " + data.a + " after " + data.b + "ms");
    }
}
