/*
 * Keeps a task code and the last crash event time in the private preferences file "dcp-task".
 * Reads fall back to "" and 0 when nothing has been saved.
 */
package com.torlenex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    private static final String SP_NAME = "dcp-task";

    public static void saveTaskData(final Context context, final String task_code){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("task_code", task_code);
        // apply updates the in-memory preferences at once, so later reads in this process see the
        // value. The disk write happens in the background.
        editor.apply();
    }

    public static String getTaskId(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("task_code", "");
    }

    public static void saveCrashEventTime(final Context context, long time){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("crash_time", time);
        editor.apply();
    }

    public static long getCrashEventTime(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A result of 0 means no crash time has been saved.
        return sharedPreferences.getLong("crash_time", 0);
    }
}
