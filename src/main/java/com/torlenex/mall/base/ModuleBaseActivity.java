/*
 * Base activity that finishes itself when ActivityChecker rejects it, sets its content through the
 * layout inflater helper, and routes clicks to whichever attached fragment contains the clicked
 * view.
 */
package com.torlenex.mall.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obveren.base.base.BaseActivity;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.utils.ActivityChecker;
import com.torlenex.mall.utils.layout.ViewInflater;

import java.util.List;

public class ModuleBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityChecker.isValid(this)) {
            finish();
        }
        ViewInflater.setContentView(this, false);
    }

    /**
     * A fragment gets the click only if it is a click listener, resumed and visible, and walking
     * up from v reaches its root view; for a button in a LinearLayout in the fragment root the
     * walk goes button, layout, root and matches. A fragment with no view never matches, because
     * the walk stops at the top of the hierarchy.
     */
    @Override
    public void onClick(View v) {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof View.OnClickListener)
                        || !fragment.isResumed() //没有Resumed的Fragment也可能执行Click事件，判断一下
                        || !fragment.getUserVisibleHint()) { //切换Fragment时也可能点按，是否真正显示时再处理
                    continue;
                }
                View parentView = v;
                View viewInFragm = fragment.getView();
                while (parentView != viewInFragm) { //根据View的层级左边确定触发的Fragment
                    if (parentView.getParent() == null ||
                            !(parentView.getParent() instanceof View)) {
                        break;
                    }
                    parentView = (View) parentView.getParent();
                }
                if (parentView == viewInFragm) { //查询到目前Fragment触发了点击事件
                    ((View.OnClickListener) fragment).onClick(v);
                }
            }
        } catch (Exception ex) {
            // Any exception during dispatch is reported instead of thrown, and the click is
            // dropped.
            CrashReporter.report(ex);
        }

    }
}
