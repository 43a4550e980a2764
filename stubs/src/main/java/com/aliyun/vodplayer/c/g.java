// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// that play began. a holds when (-1 once the stretch is reported).
package com.aliyun.vodplayer.c;

import android.content.Context;

public class g {
    public static long a = -1;

    public static void a(int videoTime, Context context) {
        a = System.currentTimeMillis();
        j.b("play at " + videoTime);
    }
}
