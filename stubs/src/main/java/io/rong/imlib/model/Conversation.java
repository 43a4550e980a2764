// Stand-in for the RongCloud conversation model (a vendor chat cloud): only the type enum is used.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType { SYSTEM }
}
