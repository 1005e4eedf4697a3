/*
 * Activity that hosts one fragment handed over through a static cache keyed by the fragment's hash
 * code. If the cache has no entry, it rebuilds the fragment by reflection from the class name and
 * arguments stored in the intent. For the cached instance to be reused, createIntent must run in
 * the same process before onCreate, which takes the entry out once. Back finishes the activity
 * once only the hosted fragment remains, unless a visible CoreFragment consumes it.
 */
package com.obveren.base.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.obveren.base.R;
import com.obveren.core.base.CoreFragment;
import com.torlenex.android.common.crash.CrashReporter;

import java.util.List;

/**
 * Fragment container activity, hosts a fragment passed in as an instance or by class name.
 *
 */

public class FragmentHostActivity extends BaseActivity {
    private static final String EXTRA_FRAGMENT_NAME = "fragment name";
    private static final String EXTRA_FRAGMENT_BUNDLE = "fragment bundle";

    private static final String EXTRA_FRAGMENT_HASHCODE = "fragment hashcode";
    private static final String EXTRA_ACTIVITY_ORIENTATION = "activity_oritation";

    private Fragment fragment;
    /**
     * A second fragment with the same hash code replaces the earlier entry if that entry has not
     * been taken yet.
     */
    private static SparseArray<Fragment> fragmentCache = new SparseArray<>(3);
    public static Intent createIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_HASHCODE, fragment.hashCode());
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragment.getClass().getName());
        intent.putExtra(EXTRA_FRAGMENT_BUNDLE, fragment.getArguments());
        fragmentCache.put(fragment.hashCode(), fragment);
        return intent;
    }

    public static void startFragment(Context context, Fragment fragment) {
        context.startActivity(createIntent(context, fragment));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configStatusBar(getResources().getColor(R.color.base_toolbar_background_color));
        int hashcode = getIntent().getIntExtra(EXTRA_FRAGMENT_HASHCODE, 0);
        // Removing right after the lookup hands each cached fragment out once; a recreated
        // activity finds nothing and rebuilds from the intent.
        fragment =  fragmentCache.get(hashcode);
        fragmentCache.remove(hashcode);
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; a missing class name or failed
                // instantiation lands in the catch.
                fragment = (Fragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT_NAME)).newInstance();
                fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_BUNDLE));
            } catch (Exception e) {
                CrashReporter.report(e);
                // super.onCreate still runs before finish, so creation completes before the
                // activity closes.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            // Set before BaseActivity.onCreate, which on API level 26 then resets it to
            // unspecified.
            setRequestedOrientation(arguments.getInt(EXTRA_ACTIVITY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would show a duplicate.
            addFragmentNeedToStack(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The hosted fragment's own entry counts as one, so default back handling only pops
        // entries above it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            try {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment f : fragments) {
                        if (f != null && f.isResumed() && f.getUserVisibleHint()) {
                            if (f instanceof CoreFragment) {
                                if (((CoreFragment) f).onBackpressed()) {
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }

            finish();
        }
    }
}
