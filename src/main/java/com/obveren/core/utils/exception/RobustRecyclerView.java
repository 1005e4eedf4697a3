/*
 * Wraps RecyclerView layout in a catch, so an index error is reported and then dropped instead of
 * ending the app.
 */
package com.obveren.core.utils.exception;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.torlenex.android.common.crash.CrashReporter;

/**
 * 布局时数据与列表不一致抛出的越界异常只上报，不使应用崩溃
 */
public class RobustRecyclerView extends RecyclerView {

    public RobustRecyclerView(Context context) {
        super(context);
    }

    public RobustRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobustRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            CrashReporter.report(e);
        }
    }
}
