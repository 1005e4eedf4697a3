/*
 * Signs a visitor in to the customer-service server and then into RongIM. login sends a JSON
 * request on a new thread through post; the reply's data supplies the IM token and request id,
 * which are handed to the main thread. connectIm records the token in SessionManager, creates the
 * ChatSession only when the connection succeeds, and clears the token on either failure. Each
 * outcome below ends in finish, which reports to WebChatHelper and clears its connecting flag.
 */
package com.torlenex.android.lib.elitewebchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.ChatUser;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.im.MessageSendListener;
import com.torlenex.android.lib.elitewebchat.util.HttpHelper;
import com.torlenex.android.lib.elitewebchat.util.LogUtil;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConfig;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 客服服务器客户端：登录服务器取得token，用token连接融云，成功后建立会话。
 * 网络请求在后台线程，结果回到主线程。
 */
public class EliteChatClient {
    /**
     * Lets the background login thread hand its result or failure back to the main thread, where
     * the IM connect and the UI reporting run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 只登录并连接，不打开聊天界面
     */
    public static void connect(String server, String userId, String nick, String avatar, String targetId) {
        // No server token, no context and a queue id of 0: no queue fields are sent and no chat
        // screen opens after connecting.
        login(server, null, userId, nick, avatar, targetId, null, 0, null, null);
    }

    /**
     * 登录并在队列中排队，连接成功后打开聊天界面
     */
    public static void connectAndChat(String server, String token, String userId, String nick, String avatar,
                                      String queueOrTarget, Context context, int queueId, String ngs, String from, String tracks) {
        // Passing the context makes the conversation screen open once the IM connection succeeds;
        // a queueId above zero adds the queue fields to the request.
        login(server, token, userId, nick, avatar, queueOrTarget, context, queueId, from, tracks);
    }

    private static void login(final String server, final String token, final String userId, final String nick,
                              final String avatar, final String targetId, final Context context, final int queueId,
                              final String from, final String tracks) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("userId", userId).put("name", nick)
                            .put("portraitUri", avatar).put("targetId", targetId).put("token", token);
                    // A queueId of 0 or below leaves queueId, from and tracks out of the request
                    // entirely.
                    if (queueId > 0) {
                        body.put("queueId", queueId).put("from", from).put("tracks", tracks);
                    }
                    // post throws on a network error, an unreadable reply or a code other than
                    // "200"; each of these lands in the catch below and ends in a failure report.
                    final JSONObject data = post(server, body);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // optString and optLong give "" and 0 when data lacks token or
                            // requestId; a requestId of 0 means the new session is not counted as
                            // queued by SessionManager.isRequesting.
                            connectIm(data.optString("token"), new ChatUser(userId, nick, avatar), targetId,
                                    data.optLong("requestId"), context);
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.error("登录客服服务器失败: " + e);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(false, "客服连接失败，请稍后再试");
                        }
                    });
                }
            }
        }).start();
    }

    private static void connectIm(String token, final ChatUser user, final String targetId, final long requestId,
                                  final Context context) {
        final SessionManager sessionManager = SessionManager.getInstance();
        // The token is recorded before connecting; both failure callbacks set it back to null, so
        // isLoggedIn stays false after a failed attempt.
        sessionManager.setToken(token);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String imUserId) {
                String title = WebChatConfig.getInstance().getChatTitle();
                // The session exists only after a successful connection; until an agent joins, the
                // other side is shown as the target under the configured chat title.
                sessionManager.setSession(new ChatSession(user, targetId, title, requestId));
                RongIM.getInstance().setSendMessageListener(new MessageSendListener());
                // Only connectAndChat supplies a context, so connect stops here without opening a
                // screen.
                if (context != null) {
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
                }
                finish(true, "");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                sessionManager.setToken(null);
                finish(false, errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                sessionManager.setToken(null);
                finish(false, "客服登录已失效，请重试");
            }
        });
    }

    private static void finish(boolean isSuccess, String errorMsg) {
        WebChatHelper.getInstance().showLoginResult(isSuccess, errorMsg);
        WebChatHelper.getInstance().setConnectting(false);
    }

    /**
     * 向客服服务器POST一个JSON，返回应答的data；应答code不是200时抛出，message为应答的提示
     */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = HttpHelper.openPostConnection(url, "application/json; charset=utf-8");
        try {
            HttpHelper.writeBody(body.toString(), connection);
            JSONObject result = new JSONObject(HttpHelper.readResponseString(connection));
            // The code is compared as text: {"code":200,"data":{"token":"t"}} and
            // {"code":"200",...} both pass and return {"token":"t"}; {"code":"200"} with no data
            // returns an empty object; {"code":"500","message":"m"} throws with message "m".
            if (!"200".equals(result.optString("code"))) {
                throw new Exception(result.optString("message"));
            }
            JSONObject data = result.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            // Runs on success and on every throw, so the connection is closed in both cases.
            connection.disconnect();
        }
    }
}
