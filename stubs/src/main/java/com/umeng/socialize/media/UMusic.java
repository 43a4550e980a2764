// Stand-in for the Umeng music track share content (a vendor share service).
package com.umeng.socialize.media;

public class UMusic extends BaseMedia {

    private final String url;
    private String targetUrl;

    public UMusic(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The page the shared track links to. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
