/*
 * Hosts the same login fragment as LoginActivity but always reports an outcome to the page that
 * opened it. Success is read from UserConfig's stored login state when the page finishes, not from
 * anything the fragment passes back. A caller that uses launchForResult or createIntent with
 * startActivityForResult gets RESULT_OK when a user is logged in at that moment and
 * RESULT_CANCELED otherwise.
 */
package com.obveren.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveren.account.fragment.AccountLoginFragment;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseActivity;

public class StandLoginActivity extends BaseActivity {

    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, StandLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        configStatusBar(Color.WHITE);
        super.onCreate(savedInstanceState);
        replaceFragment(AccountLoginFragment.newInstance());
    }

    @Override
    public void finish() {
        // The result is set before super.finish() so it is attached before the activity closes and
        // is delivered to the caller.
        setResult(UserConfig.isLoggedIn() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The result comes from the stored login state when the page finishes, not from how
        // the user left the page.
        setResult(UserConfig.isLoggedIn() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.onDestroy();
    }


    /**
     * Start this intent for a result to receive the login-state outcome set in finish().
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StandLoginActivity.class);
        return intent;
    }
}
