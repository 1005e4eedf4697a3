package com.torlenex.android.router.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen without a view that starts the intent it carries for a result, hands the result to
 * the waiting {@link ActivityResultCallback} and finishes.
 */
public class ResultProxyActivity extends Activity {

    static final String EXTRA_INTENT = "router.intent";
    static final String EXTRA_ID = "router.callback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_INTENT), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int id = getIntent().getIntExtra(EXTRA_ID, 0);
        ActivityResultCallback callback = ActivityResultHelper.PENDING.get(id);
        ActivityResultHelper.PENDING.remove(id);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
        finish();
    }
}
