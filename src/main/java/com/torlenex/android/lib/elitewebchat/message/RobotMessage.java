/*
 * Message content holding one immutable text string, built only through the static obtain factory
 * and read back with getContent.
 */
package com.torlenex.android.lib.elitewebchat.message;

import io.rong.imlib.model.MessageContent;

/**
 * 机器人回复，文本中【】包裹的内容可点击（见 RobotMessageProvider）
 */
public class RobotMessage extends MessageContent {
    private final String content;

    private RobotMessage(String content) {
        this.content = content;
    }

    public static RobotMessage obtain(String content) {
        return new RobotMessage(content);
    }

    public String getContent() {
        return content;
    }
}
