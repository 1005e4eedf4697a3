/*
 * Finishes an activity only on a second back press within inInt milliseconds. The first press
 * shows a toast and stores its time in the static lastBackTime.
 */
package com.torlenex.mall.utils;

import android.app.Activity;
import android.os.Handler;

import com.torlenex.android.common.util.ToastUtil;

public class DoubleBackExit {

    static long lastBackTime = 0l;

    public static void exitOnDoubleTap(long inInt, Activity activity) {
        if (System.currentTimeMillis() - lastBackTime < inInt) {
            ToastUtil.cancel();
            activity.finish();
        } else {
            ToastUtil.show("双击退出泰然城!!");
            lastBackTime = System.currentTimeMillis();
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // Looper thread; after inInt ms the stored time resets to 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastBackTime = 0L;
                }
            }, inInt);
        }
    }

}
