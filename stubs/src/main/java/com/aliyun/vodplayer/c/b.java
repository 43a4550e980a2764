// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of how long buffering took.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class b {
    public static class a {
        public int a;
        public long b;
    }

    public static void a(a data, Context context) {
        j.b("buffered at " + data.a + " for " + data.b + "ms");
    }
}
