// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the report
// that the video played to its end.
package com.aliyun.vodplayer.c;

import android.content.Context;

public class n {
    public static void a(int videoTime, Context context) {
        j.b("completed at " + videoTime);
    }
}
