/*
 * Builds the task that HttpClient.postError posts to the main thread. The task reports a failure
 * to the callback, and first broadcasts a logged-out state when the code is NEED_LOGIN.
 */
package com.torlenex.mall.utils.http;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.torlenex.android.common.login.LoginStateNotifier;

public class CallbackRunnables {

    public static Runnable createTask(ServerResultCode resultCode, String message, HttpCallback callback) {
        return new SafeRunnable() {
            @Override
            public void execute() {
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    LoginStateNotifier.notifyLoginState(false);
                }
                callback.onFailure(resultCode, message);
            }
        };
    }

}
