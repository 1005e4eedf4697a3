/*
 * Hosts the account login fragment as a page the router can open, plus static helpers that build
 * or start it. start() is the router entry point. When the router carries a callback, the page is
 * launched for a result, and the returned code is turned into a true or false outcome for that
 * callback. Without a callback the page is simply started. createIntent, launch and
 * launchForResult open the same page directly, without the router.
 */
package com.obveren.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveren.account.fragment.AccountLoginFragment;
import com.obveren.base.base.BaseActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterMeta;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.util.ActivityResultCallback;
import com.torlenex.android.router.util.ActivityResultHelper;

/**
 * 登录的容器页面
 */
@RouterUri(uri = "trmall://to_login")
@RouterMeta(desc = "中转登录页")
public class LoginActivity extends BaseActivity {

    /**
     * The intent is built against the router's context, so the page opens from whichever context
     * began the route.
     */
    public static void start(final Router router) {
        Context context = router.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        final Router.Callback callback = router.getCallback();
        // A callback means someone waits for the outcome, so the page must be started for a
        // result; otherwise a plain start is enough.
        if (null != callback) {
            ActivityResultHelper.startForResult(context, intent, new ActivityResultCallback() {
                @Override
                protected void onActivityResult(int i, Intent intent) {
                    // Only RESULT_OK counts as success; RESULT_CANCELED or any other code reports
                    // false, and neither case passes extra data.
                    if (i == Activity.RESULT_OK) {
                        callback.onResult(true, null);
                    } else {
                        callback.onResult(false, null);
                    }
                    // release() is called only after onResult, once the single result has been
                    // handed on.
                    release();
                }
            });
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns the intent without starting it, so the caller can add extras or pick how to launch
     * it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The outcome comes back to the caller's onActivityResult under the given requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        configStatusBar(Color.WHITE);
        super.onCreate(savedInstanceState);
        replaceFragment(AccountLoginFragment.newInstance());

        getPackageName();
    }
}
