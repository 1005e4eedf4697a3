package com.torlenex.android.common.crash;

import android.util.Log;

/**
 * The app's one crash reporter. Caught exceptions go through report, uncaught ones through the
 * default handler that setUncaughtHandler installs; both reach the same handler.
 */
public class CrashReporter {

    private static Thread.UncaughtExceptionHandler handler;
    private static boolean installed;

    /**
     * Sets the handler for reported and uncaught exceptions. After it has run on an uncaught one,
     * the default handler that was there before still runs, so the process ends as usual.
     */
    public static synchronized void setUncaughtHandler(Thread.UncaughtExceptionHandler uncaughtHandler) {
        handler = uncaughtHandler;
        if (!installed) {
            installed = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                handle(thread, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    /**
     * Hands a caught exception to the handler, on the calling thread; without a handler it is
     * logged.
     */
    public static void report(Throwable e) {
        handle(Thread.currentThread(), e);
    }

    private static void handle(Thread thread, Throwable e) {
        Thread.UncaughtExceptionHandler current = handler;
        try {
            if (current != null) {
                current.uncaughtException(thread, e);
                return;
            }
        } catch (Throwable failure) {
            Log.e("CrashReporter", Log.getStackTraceString(failure));
        }
        Log.e("CrashReporter", Log.getStackTraceString(e));
    }
}
