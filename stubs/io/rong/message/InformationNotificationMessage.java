package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): a notice shown in the conversation, such as an agent joining. */
public class InformationNotificationMessage extends MessageContent {
    private final String message;

    private InformationNotificationMessage(String message) {
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }
}
