package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib), which Maven Central does not serve. The IM cloud can't
 * be had: this client keeps the connection status and the conversations, with their messages and read marks,
 * in memory, and hands what leaves the device to a {@link Transport} that a server adapter sets: it accepts
 * tokens and takes the messages sent, and answers through {@link #receive}. Callbacks and listeners are called
 * on the main thread; the transport is called on the caller's thread.
 */
public class RongIMClient {

    /** The IM server's side of the link. */
    public interface Transport {
        /** The user id that the server gives this token, or null when it refuses the token. */
        String connect(String token);

        /** A message that the connected user sent (its sender and target are set); throws when it can't be delivered. */
        void send(Message message);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0, "已连接"), CONNECTING(1, "连接中"), DISCONNECTED(2, "未连接");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /** The names match RongIM.SentMessageErrorCode. */
    public enum ErrorCode {
        NOT_CONNECTED(1, "未连接聊天服务器"), SERVER_UNAVAILABLE(2, "聊天服务器不可用");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the connected user's id. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still on their way (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    private static final String TAG = "RongIMClient";
    private static RongIMClient instance;
    private static volatile Transport transport;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>(Arrays.asList(TextMessage.class,
            ImageMessage.class, FileMessage.class, LocationMessage.class, VoiceMessage.class, SightMessage.class,
            InformationNotificationMessage.class));
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveListener;
    private OnReceiveMessageListener conversationListener;
    private String currentUserId;
    private int lastMessageId;

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /** Plugs the IM server in (null unplugs it). */
    public static void setTransport(Transport transport) {
        RongIMClient.transport = transport;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Connects the user that the token stands for; another user than the last one starts with no conversations. */
    public void connect(String token, final ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        Transport link = transport;
        final String userId;
        try {
            userId = link == null ? null : link.connect(token);
        } catch (RuntimeException e) {
            Log.w(TAG, "connect", e);
            fail(callback, ErrorCode.SERVER_UNAVAILABLE);
            return;
        }
        if (link == null) {
            fail(callback, ErrorCode.SERVER_UNAVAILABLE);
        } else if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            post(callback == null ? null : () -> callback.onTokenIncorrect());
        } else {
            synchronized (this) {
                if (!userId.equals(currentUserId)) {
                    conversations.clear();
                }
                currentUserId = userId;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            post(callback == null ? null : () -> callback.onSuccess(userId));
        }
    }

    private void fail(final ConnectCallback callback, final ErrorCode code) {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        post(callback == null ? null : () -> callback.onError(code));
    }

    /** Disconnects; the conversations stay for the same user's next connection. */
    public void logout() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        final ConnectionStatusListener listener;
        synchronized (this) {
            if (status == newStatus) {
                return;
            }
            status = newStatus;
            listener = connectionStatusListener;
        }
        post(listener == null ? null : () -> listener.onChanged(newStatus));
    }

    /** Custom message types must be registered before messages of that type can be received. */
    public synchronized void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The open conversation screen; it hears of each message before the app's listener does. */
    public synchronized void setConversationListener(OnReceiveMessageListener listener) {
        conversationListener = listener;
    }

    public synchronized OnReceiveMessageListener getConversationListener() {
        return conversationListener;
    }

    /** Stores the message as sent by the current user and hands it to the transport, when connected. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        boolean connected;
        synchronized (this) {
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENDING);
            store(message);
            connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        post(callback == null ? null : () -> callback.onAttached(message));
        Transport link = transport;
        ErrorCode error = !connected ? ErrorCode.NOT_CONNECTED : link == null ? ErrorCode.SERVER_UNAVAILABLE : null;
        if (error == null) {
            try {
                link.send(message);
            } catch (RuntimeException e) {
                Log.w(TAG, "send", e);
                error = ErrorCode.SERVER_UNAVAILABLE;
            }
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        final ErrorCode code = error;
        post(callback == null ? null : () -> {
            if (code == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, code);
            }
        });
    }

    /**
     * A message from the server to the current user: it is stored unread in the conversation with its target
     * and passed to the open conversation screen, then to the app's receive listener. A type that is neither
     * built in nor registered is dropped.
     */
    public void receive(final Message message) {
        synchronized (this) {
            if (!messageTypes.contains(message.getContent().getClass())) {
                Log.w(TAG, "dropped a message of an unregistered type: " + message);
                return;
            }
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            store(message);
        }
        post(() -> {
            OnReceiveMessageListener screen, listener;
            synchronized (this) {
                screen = conversationListener;
                listener = receiveListener;
            }
            if (screen != null) {
                screen.onReceived(message, 0);
            }
            if (listener != null) {
                listener.onReceived(message, 0);
            }
        });
    }

    private void store(Message message) {
        message.setMessageId(++lastMessageId);
        message.setReceivedTime(System.currentTimeMillis());
        String key = message.getConversationType() + ":" + message.getTargetId();
        List<Message> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key, messages);
        }
        messages.add(message);
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getHistory(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(type + ":" + targetId);
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message message : getHistory(type, targetId)) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isRead()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Message message : getHistory(type, targetId)) {
            message.getReceivedStatus().setRead();
        }
    }

    /** Runs the callback on the main thread (nothing when it is null). */
    public void post(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}
