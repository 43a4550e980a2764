// Stand-in for the Umeng share content base (a vendor share service): what a share carries.
package com.umeng.socialize.media;

public abstract class BaseMedia {

    private String title, description;
    private UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
