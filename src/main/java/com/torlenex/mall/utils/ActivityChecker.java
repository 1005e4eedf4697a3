package com.torlenex.mall.utils;

import android.app.Activity;

/**
 * Whether an activity can still show anything: neither finishing nor destroyed.
 */
public class ActivityChecker {

    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
