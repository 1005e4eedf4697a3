/*
 * Routes an incoming deep-link URI through Router on resume and logs the Base64-decoded content
 * query parameter.
 */
package com.obveren.base.activity;

import com.obveren.base.base.BaseActivity;
import com.obveren.core.utils.Base64Util;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;

public class SchemeActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Router.from(this).toUri(getIntent().getData());
            Logger.e("SchemeActivity", Base64Util.decode(getIntent().getData().getQueryParameter("content")));
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // Runs whether or not routing failed, so the activity never stays open.
        finish();
    }
}
