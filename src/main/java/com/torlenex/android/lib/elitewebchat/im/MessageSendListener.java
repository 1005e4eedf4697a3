/*
 * Rewrites the extra field of outgoing text, voice, location, image, file and sight messages
 * before the Rong IM kit sends them. The extra is a JSON object carrying the session manager's
 * token plus either the session id or the request id. Other content, and a null message, pass
 * through unchanged. The same message object is always returned. A failure while building the
 * extra is therefore only logged. After sending, the message id and sent status are logged.
 */
package com.torlenex.android.lib.elitewebchat.im;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;

import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.ImageSaver;
import com.torlenex.android.lib.elitewebchat.util.LogUtil;

public class MessageSendListener implements RongIM.OnSendMessageListener {
    @Override
    public Message onSend(Message message) {
        if (message != null) {
            MessageContent content = message.getContent();
            try {
                if (content instanceof TextMessage || content instanceof VoiceMessage || content instanceof LocationMessage || content instanceof ImageMessage
                        || content instanceof FileMessage || content instanceof SightMessage) {
                    // Attach token and session/request id to the outgoing message
                    JSONObject extra = new JSONObject();
                    extra.put("token", SessionManager.getInstance().getToken());
                    // Being in session takes precedence, so the session id is attached when both
                    // states hold. When neither state holds, no id is attached.
                    if (SessionManager.getInstance().isInSession()) {
                        extra.put("sessionId", SessionManager.getInstance().getSession().getSessionId());
                    } else if (SessionManager.getInstance().isRequesting()) {
                        extra.put("requestId", SessionManager.getInstance().getSession().getRequestId());
                    }

                    if (content instanceof TextMessage) {
                        TextMessage tMessage = (TextMessage) content;
                        tMessage.setExtra(extra.toString());
                    } else if (content instanceof VoiceMessage) {
                        VoiceMessage vMessage = (VoiceMessage) content;
                        // Voice extras also carry the clip duration under length, read from the
                        // content itself.
                        extra.put("length", vMessage.getDuration());
                        vMessage.setExtra(extra.toString());
                    } else if (content instanceof LocationMessage) {
                        LocationMessage lMessage = (LocationMessage) content;
                        // Any earlier location extra is replaced. Only its map field is copied
                        // into the new JSON, and optString makes it an empty string when absent.
                        // If the old extra is not valid JSON, the constructor throws and the extra
                        // stays as it was.
                        String extra_l = lMessage.getExtra();
                        if (extra_l != null) {
                            JSONObject jo = new JSONObject(extra_l);
                            extra.put("map", jo.optString("map"));
                        }
                        lMessage.setExtra(extra.toString());
                    } else if (content instanceof ImageMessage) {
                        ImageMessage iMessage = (ImageMessage) content;
                        iMessage.setExtra(extra.toString());
                    } else if (content instanceof FileMessage) {
                        FileMessage fMessage = (FileMessage) content;
                        fMessage.setExtra(extra.toString());
                    } else if (content instanceof SightMessage) {
                        SightMessage sMessage = (SightMessage) content;
                        sMessage.setExtra(extra.toString());
                        // Only a non-null local path is saved to the pictures folder. A path whose
                        // text starts with http is skipped.
                        if (sMessage.getLocalPath() != null && !sMessage.getLocalPath().toString().startsWith("http")) {
                            ImageSaver.saveImageToPictures(sMessage.getLocalPath().toString(), false);
                        }
                    }
                }
            } catch (Exception e) {
                // Depending on where the failure happened, the content may keep its old extra or
                // already hold the new one.
                LogUtil.error("消息发送失败: " + message.getMessageId() + " " + e.getMessage());
            }
        }
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        LogUtil.info("消息发送结果："+message.getMessageId()+" "+message.getSentStatus());
        return false;
    }
}
