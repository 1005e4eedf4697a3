package com.torlenex.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.torlenex.android.rn.JsonCache;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Objects kept under a key across starts, as JSON files (written by JsonCache) in the cache dir's
 * "data-cache" folder. Each file also names the object's class, and a list's element class, so a
 * reader gets the same types back even through a raw callback.
 */
public class DataCache {

    private static final Gson GSON = new Gson();
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getCacheDir(), "data-cache");
    }

    /**
     * Replaces what the key held; a null object clears it.
     */
    public static void put(String key, Object data) {
        if (data == null) {
            remove(key);
            return;
        }
        Entry entry = new Entry();
        entry.type = (data instanceof List ? ArrayList.class : data.getClass()).getName();
        if (data instanceof Collection) {
            for (Object item : (Collection<?>) data) {
                if (item != null) {
                    entry.item = item.getClass().getName();
                    break;
                }
            }
        }
        entry.data = GSON.toJsonTree(data);
        JsonCache.writeJson(new File(dir, key), entry);
    }

    /**
     * Hands what the key holds to the callback on the main thread, after the caller's current work
     * (a fragment reads it in onCreate and shows it in the views made after); null when it holds
     * nothing or can't be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> void get(final CacheCallback<T> callback, String key) {
        Object data = null;
        Entry entry = JsonCache.readJson(new File(dir, key), Entry.class);
        if (entry != null && entry.type != null) {
            try {
                Type type = Class.forName(entry.type);
                if (entry.item != null) {
                    type = TypeToken.getParameterized(type, Class.forName(entry.item)).getType();
                }
                data = GSON.fromJson(entry.data, type);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        final Object result = data;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult((T) result));
    }

    public static void remove(String key) {
        new File(dir, key).delete();
    }

    public interface CacheCallback<T> {
        void onResult(T data);
    }

    static class Entry {
        String type;
        String item;
        JsonElement data;
    }
}
