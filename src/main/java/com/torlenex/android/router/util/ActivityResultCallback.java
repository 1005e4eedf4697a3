package com.torlenex.android.router.util;

import android.content.Intent;

/**
 * Told the result of an activity started by {@link ActivityResultHelper#startForResult}. Override
 * onActivityResult or onResult.
 */
public abstract class ActivityResultCallback {

    int id;

    protected void onActivityResult(int resultCode, Intent data) {
        onResult(resultCode, data);
    }

    protected void onResult(int resultCode, Intent data) {
    }

    /**
     * Lets go of this callback; a result that comes later is dropped.
     */
    public void release() {
        ActivityResultHelper.PENDING.remove(id);
    }
}
