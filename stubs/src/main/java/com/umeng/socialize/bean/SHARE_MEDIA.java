// Stand-in for the Umeng platform list (a vendor share/sign-in service).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE }
