/*
 * Sends user actions to the chat server along two paths. sendMessage pushes a private text message
 * through RongIM to the target of the current session. transferToAgent builds a JSON request and
 * hands it to send, which adds the session token and posts the request on a new background thread.
 * The outcome returns as a toast posted to the main looper, shown on failure or when a success
 * text is given.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torlenex.android.lib.elitewebchat.EliteChatClient;
import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.im.MessageSendCallback;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import org.json.JSONObject;

import java.io.IOException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 向客服发送：聊天文字走融云（发送监听会附上token和会话id），其余请求POST到发送消息地址（ngs）
 */
public class ChatMessageSender {

    /**
     * 在会话中发送一条文字，如机器人建议的问题
     *
     * @param sessionId 文字所属的会话，发送监听按当前会话附上
     */
    public static void sendMessage(String text, long sessionId) {
        ChatSession session = SessionManager.getInstance().getSession();
        Message message = Message.obtain(session.getTargetId(), Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new MessageSendCallback());
    }

    /**
     * 请求转人工客服；接入的客服由服务器经融云通知（EliteMessage）
     */
    public static void transferToAgent() {
        ChatSession session = SessionManager.getInstance().getSession();
        try {
            // Errors while building or starting the request are only logged. Failures inside the
            // worker thread still toast their reason, but success shows nothing because successMsg
            // is null.
            send(WebChatHelper.getInstance().getNgsAddr(), new JSONObject().put("type", "transfer")
                    .put("targetId", session.getTargetId()).put("sessionId", session.getSessionId()), null);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 在后台线程把请求（附上token）POST到 url；成功时提示 successMsg（为null则不提示），失败时提示原因
     */
    public static void send(final String url, final JSONObject request, final String successMsg) throws Exception {
        // The token is added on the caller's thread before the worker starts, so the caller's
        // JSONObject is changed in place.
        request.put("token", SessionManager.getInstance().getToken());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = successMsg;
                try {
                    EliteChatClient.post(url, request);
                } catch (Exception e) {
                    LogUtil.error("发送失败: " + e);
                    // I/O errors and exceptions without a message show a generic text; other
                    // failures show the exception's own message.
                    msg = e instanceof IOException || e.getMessage() == null ? "网络异常，请稍后再试" : e.getMessage();
                }
                toast(msg);
            }
        }).start();
    }

    private static void toast(final String msg) {
        if (msg == null) {
            return;
        }
        // A toast must be shown on the UI thread, so the worker thread posts it to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebChatHelper.getInstance().getApp(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
