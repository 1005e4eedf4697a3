/*
 * Base class with empty hooks that a BridgeActivity calls, so a subclass overrides only what it
 * needs.
 */
package com.obveren.core.base;

import android.content.Intent;

/**
 * BridgeActivity 的生命周期回调
 */
public abstract class BridgeCallback {

    public void onCreate(BridgeActivity activity) {
    }

    public void onResume(BridgeActivity activity) {
    }

    public void onPause(BridgeActivity activity) {
    }

    public void onDestroy(BridgeActivity activity) {
    }

    public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
        // Passes every activity result on to onResult, so overriding onResult alone is enough.
        onResult(activity, resultCode, data);
    }

    /**
     * 目标页面返回的结果
     */
    public void onResult(BridgeActivity activity, int resultCode, Intent data) {
    }
}
