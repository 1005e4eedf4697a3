/*
 * Holds one visitor's service session, created by EliteChatClient after RongIM connects and
 * updated by incoming session events. It moves through three states: queued (requestId above 0),
 * chatting (sessionId equal to chatId and above 0, requestId 0), and ended (sessionId 0, chatId
 * kept).
 */
package com.torlenex.android.lib.elitewebchat.core;

/**
 * 登录客服服务器后的会话：访客、会话目标（队列），以及其中的聊天。
 * 排队中时有 requestId；客服接入后有 sessionId 和客服 agent；聊天结束后 sessionId 归零，
 * chatId 仍指向刚结束的聊天，供评价使用。
 */
public class ChatSession {
    private final ChatUser user;
    private final String targetId;
    private long requestId;
    private long sessionId;
    private long chatId;
    private ChatUser agent;

    public ChatSession(ChatUser user, String targetId, String title, long requestId) {
        this.user = user;
        this.targetId = targetId;
        this.requestId = requestId;
        // 客服接入前，对方以会话标题显示
        this.agent = new ChatUser(targetId, title, "");
    }

    public ChatUser getUser() {
        return user;
    }

    public String getUserId() {
        return user.getId();
    }

    public String getTargetId() {
        return targetId;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getChatId() {
        return chatId;
    }

    public ChatUser getAgent() {
        return agent;
    }

    /**
     * 客服接入（或转接）
     */
    public void startChat(long sessionId, ChatUser agent) {
        // Clearing requestId ends the queued state, so SessionManager.isRequesting turns false; a
        // transfer overwrites sessionId, chatId and agent.
        this.requestId = 0;
        this.sessionId = sessionId;
        this.chatId = sessionId;
        this.agent = agent;
    }

    /**
     * 聊天结束
     */
    public void endChat() {
        // Only sessionId is cleared; chatId and agent stay, so a rating can still name the
        // finished chat.
        this.sessionId = 0;
    }
}
