// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of a player error.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class d {
    public static class a {
        public int a;
        public int b;
        public String c;
    }

    public static void a(a data, Context context) {
        j.b("error " + data.b + " at " + data.a + ": " + data.c);
    }
}
