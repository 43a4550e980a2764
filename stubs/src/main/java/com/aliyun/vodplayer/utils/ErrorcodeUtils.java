// Stand-in for the Aliyun VOD player (a renderer and vendor cloud, not rebuilt): the description of
// a player error code for the error report. The vendor's table of codes is not rebuilt.
package com.aliyun.vodplayer.utils;

public class ErrorcodeUtils {
    public static String getErrorReportDes(int code) {
        return "player error " + code;
    }
}
