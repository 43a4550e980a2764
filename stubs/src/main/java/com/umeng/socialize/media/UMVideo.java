// Stand-in for the Umeng video share content (a vendor share service).
package com.umeng.socialize.media;

public class UMVideo extends BaseMedia {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
