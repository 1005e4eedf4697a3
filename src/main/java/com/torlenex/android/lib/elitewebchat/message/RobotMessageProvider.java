/*
 * Renders RobotMessage content: the provider registers for the RobotMessage class and, for each
 * message, builds a RobotAutoLinkTextView holding the message text.
 */
package com.torlenex.android.lib.elitewebchat.message;

import android.content.Context;
import android.view.View;

import com.torlenex.android.lib.elitewebchat.robot.RobotAutoLinkTextView;

import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imlib.model.Message;

/**
 * 机器人回复的消息模板：【】包裹的内容可点击
 */
public class RobotMessageProvider extends MessageProvider<RobotMessage> {

    public RobotMessageProvider() {
        super(RobotMessage.class);
    }

    @Override
    public View getView(Context context, RobotMessage content, Message message) {
        // A new view is built on every call, and no view is reused between messages.
        RobotAutoLinkTextView textView = new RobotAutoLinkTextView(context);
        textView.setText(content.getContent());
        return textView;
    }
}
