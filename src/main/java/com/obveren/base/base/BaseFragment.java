/*
 * Base fragment that passes loading dialog calls to the hosting BaseActivity and reports page
 * start and end to MobclickAgent under its simple class name. It also runs fragment transactions
 * on the manager that owns it. Each helper first checks for a detached state: a null activity or
 * fragment manager turns the call into a no-op, and getLoadingDialog then returns null.
 */
package com.obveren.base.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obveren.core.base.CoreFragment;
import com.torlenex.android.common.crash.CrashReporter;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends CoreFragment {

    private InputMethodManager imm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // -------------------------- Loading dialog --------------------------
    public void dismissLoadingDialog() {
        // The cast assumes the host is a BaseActivity; any other host type throws
        // ClassCastException here and in the two other dialog helpers.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void showLoadingDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    public Dialog getLoadingDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getLoadingDialog();
        }
        return null;
    }
    // -------------------------- Loading dialog --------------------------

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume use the same name, so each visible period is
        // reported as one start and end pair.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void replaceFragmentNeedToStack(Fragment targetFragment) {
        // The tag and back-stack name are the class name, the same names popToFragment and
        // popToFragmentOff look up.
        String fragmentTag = targetFragment.getClass().getName();
        // getFragmentManager returns the manager this fragment was added to and is null while
        // detached, in which case nothing happens; these helpers have no catch, so a failing
        // commit throws to the caller.
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, targetFragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        }
    }

    public void addFragmentNeedToStack(Fragment targetFragment) {
        String fragmentTag = targetFragment.getClass().getName();
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, targetFragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        }
    }

    public void replaceFragment(Fragment targetFragment) {
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, targetFragment, targetFragment.getClass().getName())
                    .commit();
        }
    }

    /**
     * Does the same pop as popToFragment; the bounded type only limits callers to Fragment
     * subclasses.
     */
    public void popupToFragment(Class<? extends Fragment> popupToFragment) {
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().popBackStack(popupToFragment.getName(), 0);
        }
    }

    public void addFragment(Fragment targetFragment) {
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, targetFragment, targetFragment.getClass().getName())
                    .commit();
        }
    }

    public void popFragment() {
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().popBackStack();
        }
    }

    public void popToFragment(Class popupToFragment) {
        if (this.getFragmentManager() != null) {
            // Flag 0 keeps the named entry: with stack A, B, C, popping to B leaves A, B.
            this.getFragmentManager().popBackStack(popupToFragment.getName(), 0);
        }
    }

    public void popToFragmentOff(Class popupToFragment) {
        if (this.getFragmentManager() != null) {
            // The inclusive flag also pops the named entry: with stack A, B, C, popping off B
            // leaves only A.
            this.getFragmentManager().popBackStack(popupToFragment.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void hideInput() {
        try {
            if (getActivity() == null) {
                return;
            }
            // The manager is fetched again on every call; the field only keeps the latest one.
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // happens.
            if (null != getActivity() && null != getActivity().getCurrentFocus()
                    && null != getActivity().getCurrentFocus().getWindowToken() && (null != imm)) {
                imm.hideSoftInputFromWindow(
                        getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable ex) {
            // Any failure is reported to CrashReporter instead of propagating.
            CrashReporter.report(ex);
        }
    }

    public void close() {
        if (this.getActivity() != null) {
            // Finishes the whole host activity, not just this fragment.
            this.getActivity().finish();
        }
    }
}
