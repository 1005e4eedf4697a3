/*
 * An immutable id, display name and portrait URI for one participant; ChatSession uses it for the
 * visitor and for the agent, who starts out as the target under the chat title.
 */
package com.torlenex.android.lib.elitewebchat.core;

/**
 * 聊天中的一方：访客自己，或为其服务的客服（机器人或人工）
 */
public class ChatUser {
    private final String id;
    private final String name;
    private final String portraitUri;

    public ChatUser(String id, String name, String portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
