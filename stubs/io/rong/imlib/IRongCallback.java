package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IM (see RongIMClient): the callbacks of a send. */
public interface IRongCallback {

    interface ISendMessageCallback {
        /** The message is stored on the device, before it is sent. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
