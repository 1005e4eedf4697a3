/*
 * Error-level logging behind one static switch: until config enables it, every call to e is
 * dropped.
 */
package com.torlenex.sdk.util;

import android.util.Log;

/**
 * SDK 日志：config 打开后以配置的 tag 输出 error 级日志
 */
public class LogUtil {

    private static boolean sEnabled;

    private static String sTag = "DCP_SDK";

    /**
     * The tag is replaced as given, so callers pass a tag even to keep the default.
     */
    public static void config(boolean enabled, String tag) {
        sEnabled = enabled;
        sTag = tag;
    }

    public static void e(String msg) {
        if (sEnabled) {
            Log.e(sTag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (sEnabled) {
            Log.e(sTag, Log.getStackTraceString(throwable));
        }
    }
}
