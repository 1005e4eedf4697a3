/*
 * Wraps one private SharedPreferences file, named by PREF_NAME and fetched from the application on
 * each call, in static getters and setters. Writes go through apply, so later reads see the change
 * at once while the disk write happens in the background. Each typed getter uses a fixed default
 * for a missing key, and maps are stored as JSON text by putObject and read back as strings by
 * getStringMap.
 */
package com.obveren.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torlenex.android.common.util.ApplicationHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * description: SharedPreferences的封装层
 */
public class PrefsUtil {
    /**
     * Shared by every method here; changing it points them all at a different, initially empty
     * file.
     */
    private static final String PREF_NAME = "Tr_Mall";

    /**
     * 新增一项Int值至SharedPreferences
     *
     * @param key   key 用于存储值的键
     * @param value int 存储的值
     */
    public static void putInt(String key, int value) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 新增一项Long值至SharedPreferences
     *
     * @param key   key 用于存储值的键
     * @param value Long 存储的值
     */
    public static void putLong(String key, long value) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 新增一项Boolean值至SharedPreferences
     *
     * @param key   key 用于存储值的键
     * @param value Boolean 存储的值
     */
    public static void putBoolean(String key, boolean value) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * 新增一项String set至SharedPreferences。
     */
    public static void putStringSet(String key, Set<String> value) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * 获取该键对应的Set集合
     */
    public Set<String> getStringSet(String key) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences sPrefHub = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // A missing key returns this one-element set holding an empty string, not an empty set, so
        // callers see size 1; unlike the other members this method is not static and needs an
        // instance.
        Set<String> value = new HashSet<>();
        value.add("");

        // Android forbids changing the set it returns, so copy it before editing.
        return sPrefHub.getStringSet(key, value);
    }

    /**
     * 清空SharedPreference中该key对应的值
     */
    public static void remove(String key) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.remove(key);
        editor.apply();
    }

    /**
     * 检索是否含有该key值
     */
    public static boolean contains(String key) {
        Application mApplication = ApplicationHolder.getApplication();
        return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * 获取SharedPreference全部键值
     */
    public static Map<String, Object> getAll() {
        Application mApplication = ApplicationHolder.getApplication();
        // Unchecked cast of the Map<String, ?> from getAll; each value keeps its stored boxed
        // type, such as Integer, Long, Boolean, String or Set.
        return (Map<String, Object>) mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getAll();
    }

    public static Integer getInt(String key) {
        // A missing key gives -1, so a stored -1 and an absent key look the same; a key holding a
        // non-int value throws ClassCastException.
        return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static Long getLong(String key) {
        // Same -1 default as getInt, here as a long.
        return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, -1L);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        // The catch turns a failed read, such as the key holding a non-string value, into
        // defaultValue.
        try {
            return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Boolean getBoolean(String key) {
        // An absent key reads as false.
        return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static Boolean getBooleanOrDefault(String key, boolean defaultValule) {
        return ApplicationHolder.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValule);
    }

    public static Integer removeAndGetInt(String key) {
        // Reads before removing, so the old value, or -1 when absent, is returned; the read and
        // the removal are two separate calls, not one transaction.
        Integer current = PrefsUtil.getInt(key);
        remove(key);

        return current;
    }


    public static void saveUserKey(String userKey) {
        // saveUserKey and getUserKey share this key; getUserKey returns null until a key has been
        // saved.
        putString("params_userkey", userKey);
    }

    public static String getUserKey() {
        return getString("params_userkey");
    }

    public static <K, V> boolean putObject(String key, Map<K, V> map) {

        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences.Editor editor = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // Returns true only when Gson serializes the map, e.g. {a=1} stored as the string {"a":1};
        // on failure nothing is put, though apply still runs on the unchanged editor.
        boolean result = false;
        try {
            String s = new Gson().toJson(map);
            editor.putString(key, s);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    public static HashMap<String, String> getStringMap(String key) {
        Application mApplication = ApplicationHolder.getApplication();

        SharedPreferences sPrefHub = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // When the key is missing or its text is not a JSON object, the JSONObject constructor
        // throws and the catch leaves result empty.
        String s = sPrefHub.getString(key, "");
        HashMap<String, String> result = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next().toString();
                Object o = jsonObject.get(next);
                // Each value is kept as its string form, so the stored {"a":1} reads back as a="1"
                // and a nested object as its JSON text; key order is not kept.
                result.put(next, o.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}
