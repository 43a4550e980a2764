// Stand-in for the Aliyun VOD player's view module (a renderer and vendor cloud, not rebuilt):
// screen sizes.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {
    /** The screen width in pixels. */
    public static int getWight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
