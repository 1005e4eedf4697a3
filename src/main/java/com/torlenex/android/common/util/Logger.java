package com.torlenex.android.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Error log to logcat, only in debug builds (init), and log files under the app's files dir in
 * "log", which are written in any build.
 */
public class Logger {

    private static boolean debug;
    private static String defaultTag = "Logger";

    public static void init(boolean debug, String tag) {
        Logger.debug = debug;
        Logger.defaultTag = tag;
    }

    public static void e(Object message) {
        e(defaultTag, message);
    }

    /**
     * A Throwable is logged with its stack trace, anything else as its text.
     */
    public static void e(String tag, Object message) {
        if (debug) {
            Log.e(tag, toText(message));
        }
    }

    public static void saveToFile(Throwable throwable, String fileName, Context context) {
        writeFile(toText(throwable), fileName, context);
    }

    /**
     * Appends the message and a line break to the named file; a failure is only logged.
     */
    public static void writeFile(String message, String fileName, Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName), true)) {
            out.write((message + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(defaultTag, Log.getStackTraceString(e));
        }
    }

    private static String toText(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }
}
