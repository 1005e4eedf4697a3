/*
 * Logs the outcome of each send. Successes are logged at debug level. Failures are logged at error
 * level, with the error code in brackets before the message text. The attach event is ignored.
 */
package com.torlenex.android.lib.elitewebchat.im;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import com.torlenex.android.lib.elitewebchat.util.LogUtil;

public class MessageSendCallback implements IRongCallback.ISendMessageCallback {
    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onSuccess(Message message) {
        LogUtil.debug("SendMessageSuccess", message.toString());
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        LogUtil.error("SendMessageError", "["+errorCode+"] " + message.toString());
    }
}
