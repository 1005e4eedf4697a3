/*
 * Executor that posts each command to a Handler on the main looper. The command runs later on the
 * UI thread, not inside execute.
 */
package com.torlenex.sdk.component;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        mHandler.post(command);
    }
}
