// Stand-in for the RongCloud IM kit entry point (a vendor chat cloud). There is no cloud here:
// connect() only checks that a token is given, chats open nowhere (the last one is recorded for
// tests) and the user-info cache is a plain map.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM instance;
    private static String lastChatTargetId, lastChatTitle;

    private final RongIMClient client = new RongIMClient();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static void init(Context context) {
        if (instance == null) instance = new RongIM();
    }

    /** null until init(Context) has run. */
    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Answers on the main thread: before init -> onError(NOT_INITIALIZED); an empty or null token ->
     * onTokenIncorrect(); any other token -> onSuccess. Without a cloud to resolve the token, the id
     * reported is the token itself.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (instance == null) {
                callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
            } else if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(token);
            }
        });
    }

    /** Opens no screen; records the chat for getLastChatTargetId()/getLastChatTitle(). */
    public void startPrivateChat(Context context, String targetId, String title) {
        lastChatTargetId = targetId;
        lastChatTitle = title;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** No message is ever sent here, so there is nothing to attach the user info to. */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    // Read-outs for tests.
    public static String getLastChatTargetId() {
        return lastChatTargetId;
    }

    public static String getLastChatTitle() {
        return lastChatTitle;
    }
}
