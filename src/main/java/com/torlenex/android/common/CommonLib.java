package com.torlenex.android.common;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torlenex.android.common.exception.LocalLoginBroadCastReceiver;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * Set-up of this library, in Application.onCreate: the application holder (with DataCache) and
 * the logout receiver.
 */
public class CommonLib {
    private static final LocalLoginBroadCastReceiver logoutReceiver = new LocalLoginBroadCastReceiver();

    /** A second call (a test's, after the application's) keeps the one logout receiver. */
    public static void init(Application application) {
        ApplicationHolder.init(application);
        LocalBroadcastManager.getInstance(application).unregisterReceiver(logoutReceiver);
        LocalBroadcastManager.getInstance(application).registerReceiver(logoutReceiver,
                new IntentFilter(LocalLoginBroadCastReceiver.ACTION_LOGOUT));
    }
}
