/*
 * Base fragment for the SDK screens. Like SdkBaseActivity, it records OkHttp calls through
 * addCall, but it cancels the ones not yet cancelled on every onPause, and it is registered with
 * the event bus from onCreate to onDestroy. onViewCreated stores the root view, which
 * getTextViewText and the id-based visibility helpers search, and wires an optional back button to
 * onNavClick, which pops the back stack or finishes the activity. Fragment transactions target
 * android.R.id.content of the host, and loading-dialog calls are forwarded to the host, which must
 * be an SdkBaseActivity.
 */
package com.synono.pay.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.synono.pay.util.BackUtil;
import com.synono.pay.util.LoadingCoverController;
import com.obveren.base.base.BaseFragment;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import pay.tairan.com.sdk.R;

public class SdkBaseFragment extends BaseFragment implements View.OnClickListener {

    protected LoadingCoverController loadingCoverController;

    private LinkedList<Call> callList = new LinkedList<>();
    private InputMethodManager imm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public void addCall(Call call) {
        if (call != null) {
            callList.add(call);
        }
    }

    /**
     * The isCanceled check skips calls already cancelled by an earlier pause, since the list still
     * holds them.
     */
    public void cancelAllRequests() {
        for (Call call : callList) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Precondition: onViewCreated has run so rootView is set, and rid names a TextView inside it.
     * Otherwise the lookup or the cast throws.
     */
    public String getTextViewText(int rid) {
        return ((TextView) rootView.findViewById(rid)).getText().toString();
    }

    /**
     * Empty by default. Subclasses that set this fragment as a click listener override it.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // A clickable root consumes taps on its empty areas, so they do not reach a fragment
        // stacked beneath it in the same container.
        rootView.setClickable(true);

        try {
            // When the layout has no iv_nav_back, the value is null and is still passed to
            // BackUtil.setNavigateBack. Any IllegalArgumentException raised in this block is
            // reported instead of crashing the screen.
            View iv_nav_back = findViewById(R.id.iv_nav_back);
            if (iv_nav_back != null) {
                iv_nav_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavClick();
                    }
                });
            }
            BackUtil.setNavigateBack(iv_nav_back);
        } catch (IllegalArgumentException e) {
            CrashReporter.report(e);
        }

    }

    /**
     * 拦截物理返回
     *
     * @return true表示要拦截, false表示不拦截
     */
    @Override
    public boolean onBackpressed() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // With no child fragments there is nothing to delegate to, so the press is not
        // intercepted.
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }

        for (Fragment fragment : fragments) {
            // Only resumed children with the user-visible hint set are asked, in list order, and
            // the first one that returns true ends the search. Nested SdkBaseFragments recurse
            // through this same method.
            if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                if (fragment instanceof SdkBaseFragment) {
                    if (((SdkBaseFragment) fragment).onBackpressed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void popupFromStack() {
        // popBackStack is asynchronous, so the top entry of this fragment's manager is removed
        // when that manager next runs its pending operations.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the activity, the fragment cancels its calls on every pause, even when it will
        // resume later.
        cancelAllRequests();
    }

    @Override
    public void hideInput() {
        try {
            // The lookup is inside the try because getActivity() returns null once the fragment is
            // detached. That NullPointerException, like any other failure here, is only logged.
            imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null && imm != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void replaceFragmentNeedToBack(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The tag and the back-stack name are both the class name, so the class name serves both
        // to find the fragment by tag and to pop back to it by name.
        transaction.replace(android.R.id.content, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // change is lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    public void addFragmentNeedToBack(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add keeps the current fragment under the new one in the container, and a back press pops
        // only the new one.
        transaction.add(android.R.id.content, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void addFragment(Fragment fragment) {
        // No back-stack entry is added, so the back button does not undo this add.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment, fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        // This uses a plain commit, which throws if it runs after the host activity has saved its
        // state.
        getFragmentManager().beginTransaction().remove(fragment).remove(fragment).commit();
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // Returns silently when the fragment is detached, or when the activity has no fragment
        // manager.
        if (getActivity() == null) {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, fragment, fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    //激活页面导航按钮
    protected void onNavClick() {
        // Counts only the entries in this fragment's own manager.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            //fragment栈内则是出栈操作
            popupFromStack();
        } else {
            //若fragment只有一个，则用acitvity关闭方式关闭
            finishActivity();
        }
    }

    @Override
    protected void setGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setGone(int... ids) {
        // Every id must exist under rootView; a missing one throws NullPointerException.
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setInvisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setInvisiable(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setVisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setVisiable(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    protected void clearFragmentStack() {
        // Pops every entry, synchronously.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showLoadingDialog() {
        // The cast throws ClassCastException when the host is another activity type. A detached
        // fragment gets null and does nothing.
        SdkBaseActivity activity = (SdkBaseActivity) getActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        SdkBaseActivity activity = (SdkBaseActivity) getActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }
}
