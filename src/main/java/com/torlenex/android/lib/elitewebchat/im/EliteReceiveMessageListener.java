/*
 * Handles each message RongIM delivers. A session event, carried as EliteMessage, is marked read,
 * applied to the current ChatSession, and answered with true. Any other message is copied into a
 * WebChatMsgModel, passed to the app's receive listener if one is set, and shown as a system
 * notification depending on which screens are in front.
 */
package com.torlenex.android.lib.elitewebchat.im;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.ChatUser;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessage;
import com.torlenex.android.lib.elitewebchat.util.LogUtil;
import com.torlenex.android.lib.elitewebchat.webchat.Interface.INotificationCustom;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConfig;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConstants;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;
import com.torlenex.android.lib.elitewebchat.webchat.utils.ReflectionUtil;

import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * 收到消息：会话事件（EliteMessage）更新会话；其余消息交给应用的新消息回调，并在需要时发通知，
 * 点击通知发出 ACTION_CRM_NOTIFICATION_CLICK 广播（extra "content" 为该消息）
 */
public class EliteReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    /**
     * The channel is created again before each notification on API 26 and up; creating it with an
     * existing id keeps the one channel.
     */
    private static final String CHANNEL_ID = "crm_chat";

    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        if (content instanceof EliteMessage) {
            // 会话事件不显示，也不算未读
            message.getReceivedStatus().setRead();
            onSessionEvent(((EliteMessage) content).getContent());
            return true;
        }
        WebChatMsgModel model = new WebChatMsgModel();
        model.receivedTime = message.getReceivedTime();
        model.isRead = message.getReceivedStatus().isRead();
        model.targetId = message.getTargetId();
        model.messageId = message.getMessageId();
        if (content instanceof TextMessage) {
            model.content = ((TextMessage) content).getContent();
            // Robot replies are reported with the same type as text so the app treats them alike;
            // information notices get an empty type, and other kinds an empty type and empty
            // content.
            model.msgType = "RC:TxtMsg";
        } else if (content instanceof RobotMessage) {
            model.content = ((RobotMessage) content).getContent();
            model.msgType = "RC:TxtMsg";
        } else if (content instanceof InformationNotificationMessage) {
            model.content = ((InformationNotificationMessage) content).getMessage();
            model.msgType = "";
        } else {
            model.content = "";
            model.msgType = "";
        }
        WebChatHelper helper = WebChatHelper.getInstance();
        if (helper.getWebChatReceiveMsgListener() != null) {
            helper.getWebChatReceiveMsgListener().onReceive(model);
        }
        // No notification while the chat screen is in front; otherwise one when the app is in the
        // background, or in the foreground if the hook allows it. E.g. app in front with the chat
        // closed and no hook: none; app in the background: one.
        if (!helper.isChatForeground() && (!helper.isAppForeground() || showWhenForeground())) {
            notify(helper.getApp(), model);
        }
        return false;
    }

    private void onSessionEvent(String event) {
        // A malformed event is logged even with no session; a readable one is dropped when there
        // is no session.
        ChatSession session = SessionManager.getInstance().getSession();
        try {
            JSONObject json = new JSONObject(event);
            if (session == null) {
                return;
            }
            if ("session".equals(json.optString("type"))) {
                // getJSONObject and getLong throw when agent or sessionId is missing, leaving the
                // session unchanged; agent fields absent become "". E.g.
                // {"type":"session","sessionId":7,"agent":{"id":"a"}} sets sessionId and chatId to
                // 7 and requestId to 0.
                JSONObject agent = json.getJSONObject("agent");
                session.startChat(json.getLong("sessionId"), new ChatUser(agent.optString("id"),
                        agent.optString("name"), agent.optString("portraitUri")));
            } else if ("end".equals(json.optString("type"))) {
                session.endChat();
            }
        } catch (Exception e) {
            LogUtil.error("会话事件无法解析: " + event);
        }
    }

    private boolean showWhenForeground() {
        // The hook is found by reflection under NOTIFICATION_POINT; a null result keeps
        // notifications off while the app is in the foreground.
        INotificationCustom custom = (INotificationCustom) ReflectionUtil.initBinderClass(WebChatConstants.NOTIFICATION_POINT);
        return custom != null && custom.showNotificationWhenForeground();
    }

    private void notify(Application app, WebChatMsgModel model) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast is limited to the app's own package; the model rides along as the
        // "content" extra.
        Intent intent = new Intent(WebChatConstants.ACTION_CRM_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra("content", model);
        // The message id as request code keeps each message's PendingIntent separate;
        // FLAG_UPDATE_CURRENT replaces the extras when an id repeats.
        PendingIntent click = PendingIntent.getBroadcast(app, model.messageId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "在线客服", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(WebChatConfig.getInstance().getChatTitle())
                .setContentText(model.content)
                .setContentIntent(click)
                .setAutoCancel(true);
        // Tagged by target id with id 0: a newer message from the same target replaces its earlier
        // notification, while each target keeps its own.
        manager.notify(model.targetId, 0, builder.build());
    }
}
