package com.torlenex.mall.utils;

import android.app.Activity;

/**
 * 页面是否还可用：未结束、未销毁
 */
public class ActivityChecker {

    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
