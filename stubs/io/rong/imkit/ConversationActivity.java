/*
 * In this stub, each redraw rebuilds the whole message list from the client's history and marks
 * the conversation read. A redraw happens on resume, on every callback of a send, after any
 * activity result, and when a message arrives for this conversation. The screen takes the client's
 * conversation listener while it is resumed and gives it back on pause. Plugins are kept so that
 * they hear the activity results of the requests they start.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's conversation screen (see RongIM), built in code: the title; the messages,
 * each under its sender's name from the user-info provider (a registered template draws its type, the built-in
 * types show as text, other types are not shown); a row with the plugins of the extension modules; an input
 * with a send button. Opening the screen, and each message that arrives while it is in front, marks the
 * conversation read.
 */
public class ConversationActivity extends Activity implements RongIMClient.OnReceiveMessageListener {
    static final String EXTRA_TYPE = "conversationType";
    static final String EXTRA_TARGET_ID = "targetId";
    static final String EXTRA_TITLE = "title";

    private final List<IPluginModule> plugins = new ArrayList<>();
    private final IRongCallback.ISendMessageCallback refreshOnSend = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
            refresh();
        }

        @Override
        public void onSuccess(Message message) {
            refresh();
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            refresh();
        }
    };
    private Conversation.ConversationType type;
    private String targetId;
    private ScrollView scrollView;
    private LinearLayout messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type arrives as the enum constant's name (see RongIM.startConversation); a missing
        // or unknown name makes valueOf throw, and the screen fails to open.
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);
        scrollView = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout pluginBar = new LinearLayout(this);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                plugins.add(plugin);
                Button button = new Button(this);
                button.setText(plugin.obtainTitle(this));
                button.setOnClickListener(v -> plugin.onClick(this, type, targetId));
                pluginBar.addView(button);
            }
        }
        root.addView(pluginBar);
        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, refreshOnSend);
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().setConversationListener(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If another screen has already set itself as the listener, it is left in place.
        if (RongIMClient.getInstance().getConversationListener() == this) {
            RongIMClient.getInstance().setConversationListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        refresh();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == type && targetId.equals(message.getTargetId())) {
            refresh();
        }
        return false;
    }

    private void refresh() {
        RongIMClient client = RongIMClient.getInstance();
        client.clearMessagesUnreadStatus(type, targetId);
        messageList.removeAllViews();
        for (Message message : client.getHistory(type, targetId)) {
            View body = bodyOf(message);
            if (body == null) {
                continue;
            }
            UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            TextView name = new TextView(this);
            name.setText((sender != null ? sender.getName() : message.getSenderUserId())
                    + (message.getSentStatus() == Message.SentStatus.FAILED ? "（发送失败）" : ""));
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            row.addView(name);
            row.addView(body);
            messageList.addView(row);
        }
        // Posted so the scroll runs after the new rows have been laid out.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    @SuppressWarnings("unchecked")
    private View bodyOf(Message message) {
        MessageContent content = message.getContent();
        MessageProvider<MessageContent> template = (MessageProvider<MessageContent>) RongIM.getInstance().getTemplate(content);
        if (template != null) {
            return template.getView(this, content, message);
        }
        String text = content instanceof TextMessage ? ((TextMessage) content).getContent()
                : content instanceof InformationNotificationMessage ? ((InformationNotificationMessage) content).getMessage()
                : content instanceof ImageMessage ? "[图片]"
                : content instanceof FileMessage ? "[文件]"
                : content instanceof VoiceMessage ? "[语音]"
                : content instanceof LocationMessage ? "[位置]"
                : content instanceof SightMessage ? "[小视频]" : null;
        if (text == null) {
            return null;
        }
        TextView view = new TextView(this);
        view.setText(text);
        return view;
    }
}
