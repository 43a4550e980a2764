// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of a buffering event. a holds when buffering began (-1 once its end is reported).
package com.aliyun.vodplayer.c;

import android.content.Context;

public class a {
    public static long a = -1;

    public static class a_2 {
        public int a;
        public String b;
        public String c;
    }

    public static void a(a_2 data, Context context) {
        a = System.currentTimeMillis();
        j.b("event " + data.b + " " + data.c + " at " + data.a);
    }
}
