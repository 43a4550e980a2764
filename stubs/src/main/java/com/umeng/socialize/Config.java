// Stand-in for the Umeng share SDK settings (a vendor share/sign-in service).
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
