// Stand-in for the Umeng platform keys (a vendor share/sign-in service): the keys are only kept.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId, weixinSecret, qqId, qqKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }
}
