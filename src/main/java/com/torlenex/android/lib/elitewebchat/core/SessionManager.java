/*
 * A process-wide singleton holding the IM token and the current ChatSession; every status check is
 * derived from those two. getInstance creates the instance if init never ran, and init replaces
 * any existing instance, dropping its token and session.
 */
package com.torlenex.android.lib.elitewebchat.core;

import android.app.Application;

/**
 * 客服会话管理：登录得到的token和当前会话
 */
public class SessionManager {
    private static SessionManager instance;
    private String token;
    private ChatSession session;

    private SessionManager() {
    }

    /**
     * 会话管理初始化，开始时没有token和会话
     */
    public static synchronized void init(Application app) {
        instance = new SessionManager();
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ChatSession getSession() {
        return session;
    }

    public void setSession(ChatSession session) {
        this.session = session;
    }

    public ChatUser getUser() {
        return session == null ? null : session.getUser();
    }

    public boolean hasSession() {
        return session != null;
    }

    /**
     * Needs both: EliteChatClient sets the token before connecting but the session only on
     * success, so a connection in progress does not count as logged in.
     */
    public boolean isLoggedIn() {
        return token != null && session != null;
    }

    /**
     * requestId is above 0 only while queued; startChat sets it to 0 and sessionId above 0 until
     * endChat.
     */
    public boolean isRequesting() {
        return session != null && session.getRequestId() > 0;
    }

    public boolean isInSession() {
        return session != null && session.getSessionId() > 0;
    }

    public void clearSession() {
        session = null;
    }
}
