// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of the time from opening or seeking to the start of play.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class l {
    public static class a {
        public int a;
        public long b;
    }

    public static void a(a data, Context context) {
        j.b("startup at " + data.a + " after " + data.b + "ms");
    }
}
