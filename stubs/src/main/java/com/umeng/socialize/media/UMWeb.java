// Stand-in for the Umeng web page share content (a vendor share service).
package com.umeng.socialize.media;

public class UMWeb extends BaseMedia {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
