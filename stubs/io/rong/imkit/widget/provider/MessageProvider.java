package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM kit (see io.rong.imkit.RongIM): a message template, registered with
 * RongIM.registerMessageTemplate, that draws one message type in the conversation screen.
 */
public abstract class MessageProvider<T extends MessageContent> {
    private final Class<T> messageType;

    protected MessageProvider(Class<T> messageType) {
        this.messageType = messageType;
    }

    public Class<T> getMessageType() {
        return messageType;
    }

    /** The view of one message of the type. */
    public abstract View getView(Context context, T content, Message message);
}
