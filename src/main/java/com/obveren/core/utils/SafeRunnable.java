/*
 * A Runnable base whose run calls execute and reports any Throwable it raises to the crash
 * reporter instead of letting it escape.
 */
package com.obveren.core.utils;

import com.torlenex.android.common.crash.CrashReporter;

/**
 * description: 代码崩溃收集，统一方式管理
 */
public abstract class SafeRunnable implements Runnable {
    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }

    public abstract void execute() throws Exception;
}
