package com.torlenex.android.common.exception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;

/**
 * Ends the login when the server no longer accepts it. Any thread may send the logout; CommonLib
 * registers the receiver, which tells the login listeners on the main thread.
 */
public class LocalLoginBroadCastReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGOUT = "com.torlenex.android.common.action.LOGOUT";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * Only the message (the reason, which is logged) travels with the broadcast.
     */
    public static void sendLogoutBroadcast(String title, String message, Object data, boolean showMessage) {
        Intent intent = new Intent(ACTION_LOGOUT);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(ApplicationHolder.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("logout", intent.getStringExtra(EXTRA_MESSAGE));
        LoginStateNotifier.notifyLoginState(false);
    }
}
