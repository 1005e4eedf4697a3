/*
 * A Handler whose dispatchMessage catches any Exception or Error raised while handling a message
 * and logs its stack trace, so the failure does not propagate out of the looper.
 */
package com.obveren.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torlenex.android.common.util.Logger;

/**
 * 分发消息时捕获异常和错误并记录日志，避免崩溃
 */
public class MainThreadHandler extends Handler {
    /**
     * The no-argument form binds to the calling thread's looper.
     */
    public MainThreadHandler() {
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Logger.e(MainThreadHandler.class.getName(), Log.getStackTraceString(e));
        } catch (Error e) {
            Logger.e(MainThreadHandler.class.getName(), Log.getStackTraceString(e));
        }
    }
}
