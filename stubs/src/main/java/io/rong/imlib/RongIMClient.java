// Stand-in for the RongCloud IM client (a vendor chat cloud): the connect callback types and the
// conversation store. No messages arrive here, so no conversation exists to remove; the last
// removal asked for is recorded for tests.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

public class RongIMClient {

    private static String lastRemovedConversation;

    public enum ErrorCode { NOT_INITIALIZED }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Returns whether a conversation was removed: always false, as none is ever stored. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        lastRemovedConversation = type + ":" + targetId;
        return false;
    }

    /** For tests: "TYPE:targetId" of the last removeConversation call, or null. */
    public static String getLastRemovedConversation() {
        return lastRemovedConversation;
    }
}
