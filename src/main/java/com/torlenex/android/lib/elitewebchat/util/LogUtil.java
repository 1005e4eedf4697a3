package com.torlenex.android.lib.elitewebchat.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * Static logger; nothing reaches android.util.Log until configure enables it. writeToFile ignores
 * the flag.
 */
public class LogUtil {
    private static boolean enabled = false;
    /**
     * Prepended to every tag. A null prefix becomes the text "null" through string concatenation.
     */
    private static String tagPrefix = "";

    /**
     * 配置log
     *
     * @param enabled 是否开启log
     * @param prefix  tag前缀
     */
    public static void configure(boolean enabled, String prefix) {
        LogUtil.enabled = enabled;
        LogUtil.tagPrefix = prefix;
    }

    /**
     * verbose
     *
     * @param msg  信息
     * @param args 替换参数
     */
    public static void verbose(String msg, Object... args) {
        String resultMsg = msg;
        //格式化
        for (Object arg : args) {
            // Each argument replaces the next "%s" in order. For example, ("a=%s b=%s", 1) gives
            // "a=1 b=%s"; arguments left over after the last %s are dropped.
            resultMsg = resultMsg.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        // Resolves to the single-Object overload, which logs with an empty tag, so the tag is the
        // prefix alone. A call with only a message string also lands there, and no substitution
        // happens.
        verbose(resultMsg);
    }

    /**
     * verbose
     *
     * @param msg 信息
     */
    public static void verbose(@Nullable Object msg) {
        verbose("", msg);
    }

    /**
     * verbose
     *
     * @param tag tag
     * @param msg 信息
     */
    public static void verbose(String tag, @Nullable Object msg) {
        // The enabled check lives only in the tag overloads, so the %s substitution in the varargs
        // overloads still runs while logging is off.
        if (enabled) {
            Log.v(tagPrefix + tag, stringify(msg));
        }
    }

    /**
     * debug
     *
     * @param msg  信息
     * @param args 替换参数
     */
    public static void debug(String msg, Object... args) {
        String resultMsg = msg;
        //格式化
        for (Object arg : args) {
            resultMsg = resultMsg.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        debug(resultMsg);
    }


    /**
     * debug
     *
     * @param msg 信息
     */
    public static void debug(Object msg) {
        debug("", msg);
    }

    /**
     * debug
     *
     * @param tag tag
     * @param msg 信息
     */
    public static void debug(String tag, @Nullable Object msg) {
        if (enabled) {
            Log.d(tagPrefix + tag, stringify(msg));
        }
    }

    /**
     * info
     *
     * @param msg  信息
     * @param args 替换参数
     */
    public static void info(String msg, Object... args) {
        String resultMsg = msg;
        //格式化
        for (Object arg : args) {
            resultMsg = resultMsg.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        info(resultMsg);
    }

    /**
     * info
     *
     * @param msg 信息
     */
    public static void info(@Nullable Object msg) {
        info("", msg);
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg 信息
     */
    public static void info(String tag, @Nullable Object msg) {
        if (enabled) {
            Log.i(tagPrefix + tag, stringify(msg));
        }
    }

    /**
     * warn
     *
     * @param msg  信息
     * @param args 替换参数
     */
    public static void warn(String msg, Object... args) {
        String resultMsg = msg;
        //格式化
        for (Object arg : args) {
            resultMsg = resultMsg.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        warn(resultMsg);
    }

    /**
     * warn
     *
     * @param msg 信息
     */
    public static void warn(@Nullable Object msg) {
        warn("", msg);
    }

    /**
     * warn
     *
     * @param tag tag
     * @param msg 信息
     */
    public static void warn(String tag, @Nullable Object msg) {
        if (enabled) {
            Log.w(tagPrefix + tag, stringify(msg));
        }
    }

    /**
     * error
     *
     * @param msg  信息
     * @param args 替换参数
     */
    public static void error(String msg, Object... args) {
        String resultMsg = msg;
        //格式化
        for (Object arg : args) {
            resultMsg = resultMsg.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        error(resultMsg);
    }

    /**
     * error
     *
     * @param msg 信息
     */
    public static void error(@Nullable Object msg) {
        error("", msg);
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg 信息
     */
    public static void error(String tag, @Nullable Object msg) {
        if (enabled) {
            Log.e(tagPrefix + tag, stringify(msg));
        }
    }

    /**
     * 输出日志到文件
     *
     * @param fileName 日志文件名称
     */
    public static void writeToFile(@Nullable Object msg, @NonNull String fileName, Context context) {
        // 生成文件
        File file = new File(context.getExternalFilesDir("Log"), fileName);
        // Writes whether or not logging is enabled.
        String message = stringify(msg);
        FileOutputStream fos = null;
        try {
            // Opens in append mode, so entries accumulate across calls in the same file.
            fos = new FileOutputStream(file, true);
            // 写入数据
            String authHeaderPrefix = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            // Each entry is a timestamp line, the message, then an empty line separating it from
            // the next entry.
            String resultMsg = authHeaderPrefix + "\n" + message + "\n\n";
            // Encoded with the platform default charset.
            fos.write(resultMsg.getBytes());
        } catch (FileNotFoundException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("LogUtil", Log.getStackTraceString(e));
                }
            }
        }

    }

    /**
     * Null becomes the text "null", a Throwable becomes its full stack trace, and anything else
     * goes through String.valueOf.
     */
    private static String stringify(Object data) {
        if (data == null) {
            return "null";
        }
        if (data instanceof Throwable) {
            return Log.getStackTraceString((Throwable) data);
        }
        return String.valueOf(data);
    }
}
