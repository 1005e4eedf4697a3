package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): the body of a message. The built-in types are in
 * io.rong.message; an app's own types extend this class and are registered with RongIM.registerMessageType.
 * The extra is free text that travels with the body.
 */
public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
