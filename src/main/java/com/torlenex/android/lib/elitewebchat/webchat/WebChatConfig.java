/*
 * Holds one process-wide set of chat session settings. Callers fetch it through getInstance, chain
 * the setters (each returns the same instance) and read values back through plain getters.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import android.text.TextUtils;

public class WebChatConfig {
    private static final String DEFAULT_CHAT_TITLE = "在线客服";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile WebChatConfig webChatConfig;
    /**
     * Stays 0 until setQueueId is called.
     */
    private int queueId;
    private String chatTitle = DEFAULT_CHAT_TITLE;
    private String userId;
    private String nickName;
    private String avater;
    private String tracks;


    private WebChatConfig() {
    }

    public static WebChatConfig getInstance() {
        if (webChatConfig == null) {
            synchronized (WebChatConfig.class) {
                // Checked again inside the lock so that two threads which both saw null create
                // only one instance.
                if (webChatConfig == null) {
                    webChatConfig = new WebChatConfig();
                }
            }
        }
        return webChatConfig;
    }

    public int getQueueId() {
        return queueId;
    }

    public WebChatConfig setQueueId(int queueId) {
        this.queueId = queueId;
        return this;
    }

    public String getChatTitle() {
        // A null or empty title, including one passed to setChatTitle, reads back as the default
        // title.
        return TextUtils.isEmpty(this.chatTitle) ? DEFAULT_CHAT_TITLE : this.chatTitle;
    }

    public WebChatConfig setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public WebChatConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public WebChatConfig setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvater() {
        return avater;
    }

    public WebChatConfig setAvater(String avater) {
        this.avater = avater;
        return this;
    }

    public String getTracks() {
        return tracks;
    }

    public WebChatConfig setTracks(String tracks) {
        this.tracks = tracks;
        return this;
    }
}
