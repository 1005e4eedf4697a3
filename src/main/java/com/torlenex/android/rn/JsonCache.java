/*
 * Saves objects as JSON files with Gson under the app cache directory and reads them back. Reads
 * can be direct or run on a background thread, with the result posted to the main thread. init
 * must run before any key-based call, because file names are resolved against the stored
 * directory. When no key is given, the file name comes from the data's type, so a write and a
 * later read of the same type use the same file.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonCache {

    private static File cacheDir;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Writes to a timestamped temp file next to the target and then renames it onto the target,
     * returning the rename result. On any error it closes the stream, deletes the temp file and
     * returns false, so a failed write does not touch the target.
     */
    public static boolean writeJson(File cacheFile, Object data) {
        File tmpFile = null;
        FileOutputStream out = null;
        try {
            if (!cacheFile.getParentFile().exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            // 先写临时文件，再 rename 成目标文件
            tmpFile = new File(cacheFile.getPath() + ".tmp-" + System.currentTimeMillis());
            out = new FileOutputStream(tmpFile);
            String json = new Gson().toJson(data);
            BufferedOutputStream output = new BufferedOutputStream(out);
            output.write(json.getBytes());
            output.flush();
            out.close();
            return tmpFile.renameTo(cacheFile);
        } catch (Throwable e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (tmpFile != null) {
                tmpFile.delete();
            }
            return false;
        }
    }

    /**
     * Uses the key as the file name, or the data's type when the key is null (see cacheFile).
     */
    public static boolean writeJsonByKey(String cacheKey, Object data) {
        return writeJson(cacheFile(data, cacheKey), data);
    }

    /**
     * If the file is missing, the callback runs at once on the calling thread with null. Otherwise
     * the file is read on a new thread and the result is delivered on the main thread.
     */
    public static <T> void readAsync(JsonCallback<T> callback, File cacheFile) {
        if (!cacheFile.exists()) {
            callback.onResult(null);
        } else {
            new Thread(() -> {
                // Reads T from the callback's first implemented interface. The callback must
                // therefore be a class, such as an anonymous class, that directly implements
                // JsonCallback with a concrete type argument; a lambda has no such generic
                // information.
                Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                Object obj = readJson(cacheFile, type);
                mainHandler.post(() -> callback.onResult((T) obj));
            }).start();
        }
    }

    public static <T> void readAsyncByKey(JsonCallback<T> callback, String cacheKey) {
        File file = resolveFile(callback, cacheKey);
        readAsync(callback, file);
    }

    /**
     * With a null key, a plain class T gives its class name. A parameterized type such as
     * List<RnBundle> gives "Collection-" plus its first type argument's name, which matches the
     * names cacheFile derives when writing.
     */
    private static <T> File resolveFile(JsonCallback<T> callback, String cacheKey) {
        if (cacheKey == null) {
            Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            if (type instanceof Class) {
                cacheKey = ((Class) type).getName();
            } else {
                cacheKey = "Collection-" + ((Class) ((ParameterizedType) type).getActualTypeArguments()[0]).getName();
            }
        }
        return new File(cacheDir, cacheKey);
    }

    /**
     * With a null key, a non-empty Iterable is named after its first element's class, so a list of
     * RnBundle becomes Collection-com.torlenex.android.rn.RnBundle. An empty Iterable becomes
     * EmptyList, a Class uses its own name, and anything else uses its runtime class name.
     */
    public static File cacheFile(Object obj, String cacheKey) {
        if (cacheKey == null) {
            if (obj instanceof Iterable) {
                Iterable iterable = (Iterable) obj;
                if (iterable.iterator().hasNext()) {
                    cacheKey = "Collection-" + iterable.iterator().next().getClass().getName();
                } else {
                    cacheKey = "EmptyList";
                }
            } else if (obj instanceof Class) {
                cacheKey = ((Class) obj).getName();
            } else {
                cacheKey = obj.getClass().getName();
            }
        }
        return new File(cacheDir, cacheKey);
    }

    /**
     * Reads the whole file into a string and parses it into the given type. It returns null if the
     * file is missing, or if reading or parsing throws, in which case the stack trace is logged
     * first.
     */
    public static <T> T readJson(File cacheFile, Type clazz) {
        try {
            if (cacheFile.exists()) {
                FileInputStream in = new FileInputStream(cacheFile);
                try {
                    BufferedInputStream input = new BufferedInputStream(in);
                    byte[] buffer = new byte[input.available()];
                    input.read(buffer);
                    String str = new String(buffer);
                    return new Gson().fromJson(str, clazz);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Log.e(JsonCache.class.getName(), Log.getStackTraceString(e));
        }
        return null;
    }

    public interface JsonCallback<T> {
        void onResult(T result);
    }
}
