package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (see {@link MallServer}) for the customer-service chat server (CrmConfig's webchat and ngs
 * addresses, under {@code /chat/}), plugged into the RongCloud stand-in as its {@link RongIMClient.Transport}.
 * <ul>
 * <li>{@code POST /chat/webchat} logs a visitor in: the token for the IM connection (the one sent, while it is
 * still this visitor's), and with a {@code queueId} a chat request in that queue.</li>
 * <li>A message the visitor sends to a queue (the conversation's target id) opens a chat there when none is
 * open, announced by an {@link EliteMessage}. The queue's robot answers it (a {@link RobotMessage} with the
 * answer when the text is a question of the seed's {@code chat.faq}, the nearest other question as 【…】 and
 * 【转人工】); after a transfer, the agent answers.</li>
 * <li>{@code POST /chat/ngs}, {@code type} {@code transfer}: the chat goes to an agent of {@code chat.agents};
 * {@code rating}: the chat's rating (1 to 5) is kept and the chat ends.</li>
 * </ul>
 */
public class ChatServer implements RongIMClient.Transport {

    /** One chat of a visitor with a queue. */
    public static class Chat {
        public final long id;
        public final String userId;
        public final String queue;
        public final List<String> transcript = new ArrayList<>();
        public JsonObject agent;
        public boolean robot = true;
        public boolean open = true;
        public int rating;
        /** The chat request it answers (queue, from, tracks), or null. */
        public JsonObject request;

        Chat(long id, String userId, String queue) {
            this.id = id;
            this.userId = userId;
            this.queue = queue;
        }
    }

    private static ChatServer current;
    private final State state;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Long, JsonObject> requests = new HashMap<>();
    private final Map<Long, Chat> chats = new HashMap<>();
    private final Deque<Message> outbox = new ArrayDeque<>();
    private long lastId;

    private ChatServer(State state) {
        this.state = state;
    }

    static void register(MallServer s) {
        ChatServer chat = new ChatServer(s.state);
        current = chat;
        RongIMClient.setTransport(chat);
        s.route("POST", "/chat/webchat", chat::login);
        s.route("POST", "/chat/ngs", chat::ngs);
    }

    /** The chat server of the running stand-in. */
    public static ChatServer get() {
        return current;
    }

    /** The visitor's chats, oldest first. */
    public List<Chat> chats(String userId) {
        synchronized (state) {
            List<Chat> list = new ArrayList<>();
            for (Chat c : chats.values()) {
                if (c.userId.equals(userId)) {
                    list.add(c);
                }
            }
            list.sort((a, b) -> Long.compare(a.id, b.id));
            return list;
        }
    }

    private Object login(Call c) {
        String userId = c.param("userId");
        if (userId == null || userId.isEmpty()) {
            throw new MallServer.Refused("400", "缺少用户");
        }
        String token = c.param("token");
        if (token == null || !userId.equals(tokens.get(token))) {
            token = UUID.randomUUID().toString();
            tokens.put(token, userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        if (c.param("queueId") != null) {
            JsonObject request = new JsonObject();
            request.addProperty("queue", c.param("queueId"));
            request.addProperty("from", c.param("from"));
            request.addProperty("tracks", c.param("tracks"));
            requests.put(++lastId, request);
            data.addProperty("requestId", lastId);
        }
        return data;
    }

    @Override
    public String connect(String token) {
        synchronized (state) {
            return tokens.get(token);
        }
    }

    @Override
    public void send(Message message) {
        synchronized (state) {
            JsonObject extra = message.getContent().getExtra() == null ? new JsonObject()
                    : MallServer.GSON.fromJson(message.getContent().getExtra(), JsonObject.class);
            String userId = extra.has("token") ? tokens.get(extra.get("token").getAsString()) : null;
            if (userId == null || !userId.equals(message.getSenderUserId())) {
                throw new IllegalStateException("not logged in to the chat server");
            }
            Chat chat = openChat(userId, message.getTargetId());
            if (chat == null) {
                chat = new Chat(++lastId, userId, message.getTargetId());
                chat.request = extra.has("requestId") ? requests.remove(extra.get("requestId").getAsLong()) : null;
                chats.put(chat.id, chat);
                JsonObject robot = seed().getAsJsonObject("robot").deepCopy();
                robot.addProperty("id", chat.queue);
                startChat(chat, robot);
            }
            if (!(message.getContent() instanceof TextMessage)) {
                return;
            }
            String text = ((TextMessage) message.getContent()).getContent();
            chat.transcript.add(userId + ": " + text);
            if (chat.robot) {
                reply(chat, RobotMessage.obtain(robotAnswer(text)));
            } else {
                reply(chat, TextMessage.obtain("您反馈的“" + text + "”已收到，正在为您处理，请稍候。"));
            }
        }
    }

    private Object ngs(Call c) {
        String userId = c.param("token") == null ? null : tokens.get(c.param("token"));
        if (userId == null) {
            throw new MallServer.Refused("401", "请重新登录客服");
        }
        if ("transfer".equals(c.param("type"))) {
            Chat chat = openChat(userId, c.param("targetId"));
            if (chat == null) {
                throw new MallServer.Refused("404", "当前没有进行中的会话");
            }
            if (chat.robot) {
                JsonArray agents = seed().getAsJsonArray("agents");
                chat.robot = false;
                startChat(chat, agents.get((int) (chat.id % agents.size())).getAsJsonObject());
                reply(chat, TextMessage.obtain("您好，我是" + chat.agent.get("name").getAsString() + "，很高兴为您服务。"));
            }
            return chat.agent;
        } else if ("rating".equals(c.param("type"))) {
            Chat chat = chats.get(Long.parseLong(c.param("chatId")));
            int rating = Integer.parseInt(c.param("rating"));
            if (chat == null || !chat.userId.equals(userId)) {
                throw new MallServer.Refused("404", "会话不存在");
            } else if (rating < 1 || rating > 5) {
                throw new MallServer.Refused("400", "评价须为1至5星");
            }
            chat.rating = rating;
            if (chat.open) {
                chat.open = false;
                reply(chat, EliteMessage.obtain("{\"type\":\"end\",\"sessionId\":" + chat.id + "}"));
                reply(chat, InformationNotificationMessage.obtain("本次会话已结束，感谢您的评价"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("chatId", chat.id);
            data.addProperty("rating", rating);
            return data;
        }
        throw new MallServer.Refused("400", "未知的请求");
    }

    private JsonObject seed() {
        return state.seed("chat").getAsJsonObject();
    }

    private Chat openChat(String userId, String queue) {
        for (Chat c : chats.values()) {
            if (c.open && c.userId.equals(userId) && c.queue.equals(queue)) {
                return c;
            }
        }
        return null;
    }

    /** The chat is now served by {@code agent}: tells the visitor's device. */
    private void startChat(Chat chat, JsonObject agent) {
        chat.agent = agent;
        JsonObject event = new JsonObject();
        event.addProperty("type", "session");
        event.addProperty("sessionId", chat.id);
        event.add("agent", agent);
        reply(chat, EliteMessage.obtain(event.toString()));
    }

    private void reply(Chat chat, MessageContent content) {
        Message m = Message.obtain(chat.queue, Conversation.ConversationType.PRIVATE, content);
        m.setSenderUserId(chat.agent.get("id").getAsString());
        if (content instanceof TextMessage || content instanceof RobotMessage) {
            chat.transcript.add(m.getSenderUserId() + ": " + (content instanceof TextMessage
                    ? ((TextMessage) content).getContent() : ((RobotMessage) content).getContent()));
        }
        outbox.add(m);
        if (outbox.size() == 1) {
            RongIMClient.getInstance().post(this::deliver);
        }
    }

    /**
     * Hands the device the next message of the outbox, one per turn of its main thread, so that the device has
     * heard of each message (an agent's arrival, say) before the next one arrives.
     */
    private void deliver() {
        Message m;
        synchronized (state) {
            m = outbox.peek();
        }
        RongIMClient.getInstance().receive(m);
        synchronized (state) {
            outbox.remove();
            if (!outbox.isEmpty()) {
                RongIMClient.getInstance().post(this::deliver);
            }
        }
    }

    /**
     * The robot's answer: the seed's answer when the text is one of its questions, then the question nearest
     * to the text (most characters in common) among the others, and 【转人工】.
     */
    static String robotAnswer(String text, JsonArray faq) {
        String asked = text.replaceAll("[\\p{P}\\s]", "");
        JsonObject answered = null, nearest = null;
        int best = -1;
        for (JsonElement e : faq) {
            JsonObject qa = e.getAsJsonObject();
            String q = qa.get("q").getAsString();
            if (q.replaceAll("[\\p{P}\\s]", "").equals(asked)) {
                answered = qa;
                continue;
            }
            int common = 0;
            for (int i = 0; i < q.length(); i++) {
                if (asked.indexOf(q.charAt(i)) >= 0) {
                    common++;
                }
            }
            if (common > best) {
                best = common;
                nearest = qa;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(answered != null ? answered.get("a").getAsString() : "抱歉，我还没学会回答“" + text + "”。");
        if (nearest != null) {
            sb.append("\n您可能还想问：【").append(nearest.get("q").getAsString()).append("】");
        }
        return sb.append("\n如需人工服务，请点击【转人工】").toString();
    }

    private String robotAnswer(String text) {
        return robotAnswer(text, seed().getAsJsonArray("faq"));
    }
}
