package com.torlenex.android.common.util;

/**
 * Short toasts, one at a time; com.obveren.core.utils.ToastUtil shows them.
 */
public class ToastUtil {

    /**
     * Replaces the toast on screen with this message; null or empty shows nothing. Safe from any
     * thread.
     */
    public static void show(String message) {
        com.obveren.core.utils.ToastUtil.showToast(message);
    }

    public static void cancel() {
        com.obveren.core.utils.ToastUtil.cancelToast();
    }
}
