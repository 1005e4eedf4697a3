/*
 * Queues runnables on a Handler bound to the main looper, so they run later on the main thread,
 * either as soon as possible or after a delay.
 */
package com.torlenex.mall.component.rn;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上稍后执行（RN 模块的回调从这里回到主线程）
 */
public class DelayedRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
