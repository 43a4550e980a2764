// Stand-in for the Umeng share/sign-in API (a vendor sign-in service). No QQ or WeChat app is here:
// getPlatformInfo answers from a profile that only a test sets with setPlatformInfo; with none set
// the sign-in fails (onError). Answers come on the main thread after onStart.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code passed to UMAuthListener for a profile request. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** For tests only: the profile a platform hands out on sign-in (keys as the platform names them); null removes it. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) profiles.remove(platform);
        else profiles.put(platform, new HashMap<>(profile));
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = profiles.get(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (profile == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " app not installed"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(profile));
            }
        });
    }

    /** Sign-in answers directly, never through an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
