package io.rong.imlib.model;

/** Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): the kinds of conversation. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION
    }
}
