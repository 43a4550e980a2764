// Stand-in for the Umeng share panel (a vendor share service). No share app is here, so open()
// shows no panel: it records the share (getLastShare, for tests) and, only when a test has picked
// a listed platform with pickForTests, reports onStart and onResult for it on the main thread;
// otherwise nothing is reported, as when the panel is dismissed.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMedia;

import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private static ShareAction lastShare;
    private static SHARE_MEDIA picked;

    private BaseMedia media;
    private List<SHARE_MEDIA> displayList = Arrays.asList();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(BaseMedia media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        lastShare = this;
        final SHARE_MEDIA platform = picked;
        if (callback == null || platform == null || !displayList.contains(platform)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onStart(platform);
            callback.onResult(platform);
        });
    }

    public BaseMedia getMedia() {
        return media;
    }

    /** For tests: the last share opened, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    /** For tests only: the platform a user picks on the panel (null: none, the panel is dismissed). */
    public static void pickForTests(SHARE_MEDIA platform) {
        picked = platform;
    }
}
