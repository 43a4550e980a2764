// Stand-in for the RongCloud IM client (a vendor chat cloud): the connect callback types and the
// conversation store. No messages arrive here, so no conversation exists to remove.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

public class RongIMClient {

    public enum ErrorCode { NOT_INITIALIZED }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Returns whether a conversation was removed: always false, as none is ever stored. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return false;
    }
}
