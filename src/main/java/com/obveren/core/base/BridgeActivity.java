/*
 * Runs a caller-supplied callback inside a short-lived, animation-free Activity, so code without
 * an Activity of its own can get one and receive its lifecycle events. `launch` stores the
 * callback in a static map under an integer key and starts this Activity with that key and an
 * optional inner Intent. `onCreate` looks the callback up by key. It passes create, resume, pause,
 * destroy and activity-result events to the callback, and it starts the inner Intent for a result
 * if one was given. `onDestroy` removes the map entry, so each launch is paired with exactly one
 * lookup and one removal.
 */
package com.obveren.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * 异步获取Activity实例的桥梁Activity
 * 描述该Activity的生命周期回调可嵌入到同一进程的任何Activity的生命周期回调
 */
public class BridgeActivity extends Activity {

    /**
     * Extra names for the callback key and the optional inner Intent in the bridge Intent.
     */
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_INTENT = "Intent";

    /**
     * Static registry shared by `launch` and every bridge instance. An entry lives from `launch`
     * until `onDestroy` of the bridge that carries its key.
     */
    private static SparseArray<BridgeCallback> pendingCallbacks = new SparseArray<>(1);

    private BridgeCallback callback;

    public static void launch(Intent intent, BridgeCallback callback) {

        // The key is the callback's `hashCode`, so launching the same callback object again reuses
        // and overwrites the same slot.
        int key = callback.hashCode();
        pendingCallbacks.put(key, callback);

        // Starts from the foreground Activity when there is one, otherwise from the Application.
        // `FLAG_ACTIVITY_NEW_TASK` is what lets Android start an Activity from a non-Activity
        // context.
        Context context = ApplicationHolder.getCurrentActivity();
        if (context == null) {
            context = ApplicationHolder.getApplication();
        }
        Intent bridgeIntent = new Intent(context, BridgeActivity.class);
        bridgeIntent.putExtra(EXTRA_INTENT, intent);
        bridgeIntent.putExtra(EXTRA_KEY, key);
        bridgeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bridgeIntent);

        //skip animation
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * With no inner Intent, the bridge only forwards lifecycle events to the callback and never
     * starts another Activity.
     */
    public static void launch(BridgeCallback callback) {
        launch(null, callback);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as 0.
        int key = getIntent().getIntExtra(EXTRA_KEY, 0);
        callback = pendingCallbacks.get(key);
        // intent is not necessary
        Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);

        // If the map has no entry for the key, the bridge closes immediately and no callback
        // method runs.
        if (callback == null) {
            finish();
            return;
        }

        // Callback exceptions are reported and swallowed, so the bridge continues and the inner
        // Intent is still started.
        try {
            callback.onCreate(this);
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        if (intent == null) {
            return;
        }

        try {
            // Request code 0 is fixed. `onActivityResult` forwards only the result code and data,
            // not the request code.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null) {
            try {
                callback.onResume(this);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callback != null) {
            try {
                callback.onPause(this);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            try {
                callback.onDestroy(this);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        // Reads the same key as `onCreate` and removes the entry even when no callback was found.
        int key = getIntent().getIntExtra(EXTRA_KEY, 0);
        pendingCallbacks.remove(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            try {
                callback.onActivityResult(this, resultCode, data);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Override
    public void finish() {
        // Suppresses the exit animation, matching the zero transition set in `launch`.
        super.finish();
        // skip animation
        overridePendingTransition(0, 0);
    }
}
