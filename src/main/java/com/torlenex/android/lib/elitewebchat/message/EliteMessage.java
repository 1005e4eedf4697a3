/*
 * Message content that carries one raw string, set once through obtain and read back through
 * getContent; this class itself never parses it.
 */
package com.torlenex.android.lib.elitewebchat.message;

import io.rong.imlib.model.MessageContent;

/**
 * 客服服务器发来的会话事件，内容为JSON：
 * {"type":"session","sessionId":1,"agent":{"id":..,"name":..,"portraitUri":..}} 客服接入或转接，
 * {"type":"end","sessionId":1} 聊天结束。不在聊天界面显示。
 */
public class EliteMessage extends MessageContent {
    private final String content;

    /**
     * Private, so obtain is the only way to build one; the content is not checked and may be null.
     */
    private EliteMessage(String content) {
        this.content = content;
    }

    public static EliteMessage obtain(String content) {
        return new EliteMessage(content);
    }

    public String getContent() {
        return content;
    }
}
