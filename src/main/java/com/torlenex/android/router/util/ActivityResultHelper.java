package com.torlenex.android.router.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for a result from any context: {@link ResultProxyActivity} starts it and
 * hands the result to the callback.
 */
public class ActivityResultHelper {

    static final SparseArray<ActivityResultCallback> PENDING = new SparseArray<>();
    private static int lastId;

    public static void startForResult(Context context, Intent intent, ActivityResultCallback callback) {
        callback.id = ++lastId;
        PENDING.put(callback.id, callback);
        Intent proxy = new Intent(context, ResultProxyActivity.class)
                .putExtra(ResultProxyActivity.EXTRA_INTENT, intent)
                .putExtra(ResultProxyActivity.EXTRA_ID, callback.id);
        if (!(context instanceof Activity)) {
            proxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(proxy);
    }
}
