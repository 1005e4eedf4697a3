/*
 * Broadcast receiver that turns system broadcasts for the home key, the recent apps list and the
 * screen turning on or off into ScreenListener calls. The caller pairs register with unregister;
 * the registered flag makes extra unregister calls harmless. Without a listener, events are
 * received and dropped.
 */
package com.obveren.base.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @describe 监听按下Home键，电源键
 *
 */

public class ScreenReceiver extends BroadcastReceiver {
    private Context context;
    private ScreenListener listener;
    private boolean registered = false;

    public ScreenReceiver(Context context) {
        this.context = context;
    }

    public ScreenReceiver(Context context, ScreenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void register() {
        // With a null context nothing is registered and the flag stays false, so unregister does
        // nothing either.
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Screen on and off actions are only delivered to receivers registered in code, as
            // here, not through the manifest.
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            // unregisterReceiver throws for a receiver that is not registered, which the flag
            // check avoids.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // reason: "homekey" 短按Home键, "recentapps" 最近任务列表
            String reason = intent.getStringExtra("reason");
            // Other reason values carried by this broadcast are ignored.
            if ("homekey".equals(reason)) {
                // 短按Home键
                if (listener != null) {
                    listener.onHomeKey();
                }
            } else if ("recentapps".equals(reason)) {
                // 最近任务列表
                if (listener != null) {
                    listener.onRecentApps();
                }
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏
            if (listener != null) {
                listener.onScreenOn();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 锁屏
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    /**
     * Home键及屏幕开关回调
     */
    public interface ScreenListener {
        /**
         * 短按Home键
         */
        void onHomeKey();

        /*
         * 最近任务列表
         */
        void onRecentApps();

        /**
         * 开屏
         */
        void onScreenOn();

        /**
         * 锁屏
         */
        void onScreenOff();
    }
}
