/*
 * Stores and reads typed values in one private SharedPreferences file named by
 * SHARED_UTIL_PREFERENCE_NAME, using the context from BaseUtils. Each method looks the preferences
 * up anew, and each write goes through an editor committed with apply. Plain getters return a
 * fixed fallback when the key is absent, while the OrDefault variants also fall back when reading
 * throws, for example when the key holds another type. putMap keeps a map as JSON text under a
 * single string key, and getMap turns that text back into a map of strings.
 */
package com.torlenex.amdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * SharedPreferences工具类, 集成隐藏存储name的管理
 */
@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public final class SharedPreferencesUtils extends BaseUtils {

    private static String PUSH_PREFERENCE_NAME = "PushSharePreference";
    // Name of the preferences file that every method here reads and writes; renaming it leaves
    // values saved under the old name unreachable from this class.
    private static String SHARED_UTIL_PREFERENCE_NAME = "Android-SharedUtil-T";

    public static void putString(@NonNull String key, String value) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and saves to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static void putInt(@NonNull String key, int value) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(@NonNull String key, long value) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putBoolean(@NonNull String key, boolean value) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putStringSet(@NonNull String key, Set<String> value) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void remove(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean contains(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, Object> getAll() {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The map holds each stored value with its own type, for example Integer, String or
        // Set<String>.
        return (Map<String, Object>) sp.getAll();
    }

    // Returns -1 both when the key is absent and when -1 was stored; use contains to tell them
    // apart. A key holding another type throws here.
    public static Integer getInt(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, -1);
    }

    // Unlike getInt, a key stored with a different type falls back to defValue instead of
    // throwing.
    public static Integer getIntOrDefault(@NonNull String key, int defValue) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    // -1 means absent or a stored -1, as with getInt.
    public static Long getLong(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }

    public static String getString(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent; a key holding another type throws
        // ClassCastException.
        return sp.getString(key, null);
    }

    public static String getStringOrDefault(@NonNull String key, String defValue) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static Boolean getBoolean(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // false means either absent or a stored false; a key holding another type throws.
        return sp.getBoolean(key, false);
    }

    public static Boolean getBooleanOrDefault(@NonNull String key, boolean defValue) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static Set<String> getStringSet(@NonNull String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A fresh empty HashSet is the fallback, so an absent key never yields null.
        return sp.getStringSet(key, new HashSet<String>());
    }

    public static Set<String> getStringSetOrDefault(@NonNull String key, Set<String> defValue) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
            return sp.getStringSet(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static Integer popInt(@NonNull String key) {
        // Reads, then removes; an absent key yields -1 and the remove changes nothing, while a key
        // of another type throws in getInt and is left in place.
        Integer integer = getInt(key);
        remove(key);
        return integer;
    }

    public static <K, V> boolean putMap(String key, Map<K, V> map) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stays false when the map cannot be turned into JSON; the apply below then has no pending
        // change, so nothing is stored.
        boolean result = false;
        try {
            // Keys become strings and values are wrapped as JSON values, so {1=a, b=2} is stored
            // as text such as {"1":"a","b":2}.
            JSONObject jObject = new JSONObject(map);
            String value = jObject.toString();
            editor.putString(key, value);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    // Always returns a non-null map: an absent key or text that is not a JSON object makes the
    // parse throw, which is caught, so the map comes back empty or partly filled.
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getMap(String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_UTIL_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String saveString = sp.getString(key, "");
        HashMap<String, String> map = new HashMap<>();

        try {
            JSONObject jObject = new JSONObject(saveString);
            Iterator iterator = jObject.keys();
            while (iterator.hasNext()) {
                String jKey = iterator.next().toString();
                // Each value is flattened to its string form, so a stored {"b":2} comes back as b
                // mapped to "2", and a nested object comes back as its JSON text.
                String value = jObject.get(jKey).toString();
                map.put(jKey, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
