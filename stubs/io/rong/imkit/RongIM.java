/*
 * The provider, its in-memory cache and the templates are static, so every caller shares them.
 * Setting a provider clears the cache. Answers that come through a callback are posted via
 * RongIMClient.post rather than given at once.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM kit (io.rong.imkit), which Maven Central does not serve: the kit's entry over
 * the in-memory client (io.rong.imlib.RongIMClient, where the server plugs in). It adds the user-info
 * provider, the send listener, the message templates and the conversation screen (ConversationActivity).
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static boolean initialized;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private static final Map<Class<?>, MessageProvider<?>> templates = new HashMap<>();
    private OnSendMessageListener sendMessageListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** onSend may change the message, or return null to drop it; onSent hears the result (null when sent). */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** The names match RongIMClient.ErrorCode. */
    public enum SentMessageErrorCode {
        NOT_CONNECTED, SERVER_UNAVAILABLE
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Installs the kit's default extension module; the stand-in checks no app key. */
    public static void init(Context context) {
        // Only the first init registers the default module, so the plugin row never shows its
        // plugins twice.
        synchronized (RongIM.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    public static void init(Context context, String appKey) {
        init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
        return RongIMClient.getInstance();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.getInstance().registerMessageType(type);
    }

    /** The template draws its message type in the conversation screen. */
    public static void registerMessageTemplate(MessageProvider<?> provider) {
        synchronized (templates) {
            templates.put(provider.getMessageType(), provider);
        }
    }

    MessageProvider<?> getTemplate(MessageContent content) {
        synchronized (templates) {
            return templates.get(content.getClass());
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        synchronized (userInfoCache) {
            userInfoProvider = provider;
            cacheUserInfo = isCacheUserInfo;
            userInfoCache.clear();
        }
    }

    /** The provider's answer for the user (kept when the provider was set with caching); null without one. */
    UserInfo getUserInfo(String userId) {
        synchronized (userInfoCache) {
            UserInfo info = userInfoCache.get(userId);
            if (info == null && userId != null && userInfoProvider != null) {
                info = userInfoProvider.getUserInfo(userId);
                if (cacheUserInfo && info != null) {
                    userInfoCache.put(userId, info);
                }
            }
            return info;
        }
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Opens the conversation screen. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TYPE, type.name())
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The count newest messages of the conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> history = RongIMClient.getInstance().getHistory(type, targetId);
        // Example: with ten messages and a count of 3, the last three are copied and reversed so
        // the newest comes first; a count above the size takes them all.
        final List<Message> latest = new ArrayList<>(history.subList(Math.max(0, history.size() - count), history.size()));
        Collections.reverse(latest);
        RongIMClient.getInstance().post(() -> callback.onSuccess(latest));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               final RongIMClient.ResultCallback<Integer> callback) {
        final int count = RongIMClient.getInstance().getUnreadCount(type, targetId);
        RongIMClient.getInstance().post(() -> callback.onSuccess(count));
    }

    /** Passes the message through the send listener, then sends it (see RongIMClient.sendMessage). */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // Read once, so the same listener hears both onSend and onSent even if another is set
        // while the send is pending.
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
                if (callback != null) {
                    callback.onAttached(sent);
                }
            }

            @Override
            public void onSuccess(Message sent) {
                if (listener != null) {
                    listener.onSent(sent, null);
                }
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onSent(sent, SentMessageErrorCode.valueOf(errorCode.name()));
                }
                if (callback != null) {
                    callback.onError(sent, errorCode);
                }
            }
        });
    }
}
