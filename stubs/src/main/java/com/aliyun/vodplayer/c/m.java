// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// of a seek. a holds when the source was last opened or seeked (-1 once the startup is reported).
package com.aliyun.vodplayer.c;

import android.content.Context;

public class m {
    public static long a = -1;

    public static class a {
        public int a;
        public int b;
    }

    public static void a(a data, Context context) {
        m.a = System.currentTimeMillis();
        j.b("seek from " + data.a + " to " + data.b);
    }
}
