/*
 * On a move to the background, stores the current time in milliseconds and sets a UserConfig flag;
 * in both directions it then syncs login cookies and posts a state code on the event bus.
 */
package com.torlenex.mall.utils;

import com.obveren.base.account.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.mall.component.hybrid.WebCookieSetup;

/**
 * App状态监测
 */
public class AppStateUtils {

    public static void setForeground(boolean foreground) {
        if (!foreground) {
            saveLastActiveTime();
            setFlag();
        }
        WebCookieSetup.syncLoginCookies(foreground);
        // Subscribers receive Integer 0 for foreground and 1 for background.
        EventBus.getInstance().post(foreground ? 0 : 1);
    }

    private static void saveLastActiveTime() {
        UserConfig.setTimeGesture(System.currentTimeMillis());
    }

    private static void setFlag() {
        UserConfig.setShoppingBagInfo(true);
    }
}
