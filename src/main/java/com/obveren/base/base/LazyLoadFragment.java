/*
 * Fragment base for pages in a ViewPager that tells subclasses when they become visible or hidden
 * through setUserVisibleHint. It inflates its layout only once per instance, so later onCreateView
 * calls return the same view.
 */
package com.obveren.base.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 基 Fragment 封装,适用于与ViewPager集合时,有懒加载要求的情况.
 *
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean isFragmentVisible;
    private boolean isFirstInit = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // Before the view exists, the hint is only stored; onCreateView replays a visible hint
        // once the view is built.
        if (rootView == null) {
            return;
        }
        // Every call after the view exists is forwarded, even if visibility did not change.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
        } else {
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflation and initViews run only while rootView is null, so a fragment whose view is
            // rebuilt keeps its first view and state.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
            if (isFragmentVisible) {
                onFragmentVisibleChange(true);
            }
        }
        return rootView;
    }

    protected abstract void onFragmentVisibleChange(boolean isVisible);

    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            view.clearAnimation();

            ((ViewGroup) view).removeAllViews();
        }
    }
}
