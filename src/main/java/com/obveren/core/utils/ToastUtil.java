/*
 * Shows one short toast at a time from any thread: showToast ignores empty text, strips <br> tags
 * and, off the main thread, posts to the main looper; displayToast cancels the previous toast,
 * renders the text as HTML and keeps the new one.
 */
package com.obveren.core.utils;

import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * Toast 通用工具类
 */
public class ToastUtil {

    /**
     * Last toast shown, cancelled before the next is made or by cancelToast.
     */
    private static Toast currentToast;

    /**
     * 统一展示
     */
    static void postToast(String message) {
        displayToast(message);
    }

    /**
     * 通用Toast方法
     */
    public static void showToast(final String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // 去掉换行标签
        final String trimCharMessage = message.replace("<br>", "").replace("</br>", "");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            displayToast(trimCharMessage);
        } else {
            // A new handler per call; MainThreadHandler logs an exception from the callback
            // instead of letting it escape.
            new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    postToast(trimCharMessage);
                }
            });
        }
    }

    /**
     * 取消上一个Toast并展示新的
     */
    private static void displayToast(String message) {
        try {
            if (currentToast != null) {
                currentToast.cancel();
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            currentToast = Toast.makeText(ApplicationHolder.getApplication(), Html.fromHtml(message), Toast.LENGTH_SHORT);
            currentToast.show();
        } catch (Exception e) {
            CrashReporter.report(e);
        }

    }

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }


}
