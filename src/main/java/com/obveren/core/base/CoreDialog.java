/*
 * Dialog that records the most recently shown instance in a static field and turns exceptions from
 * `show` and `dismiss` into log entries.
 */
package com.obveren.core.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torlenex.android.common.util.Logger;

/**
 * Dialog
 */
public class CoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared by all instances. Set by a successful `show` and cleared by `dismiss` on any
     * instance, whichever dialog that is.
     */
    public static CoreDialog current;

    public CoreDialog(Context context) {
        super(context);
    }

    public CoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CoreDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        try {
            // `current` is set only after `super.show` returns, so a failed show leaves it
            // unchanged.
            super.show();
            setAsCurrent();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before dismissing, so `current` is null even if `super.dismiss` throws.
            clearCurrent();
            if (getContext() != null) {
                super.dismiss();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }


    public void setAsCurrent() {
        if (getContext() != null) {
            current = this;
        }
    }

    public void clearCurrent() {
        current = null;
    }

    @Override
    public void onClick(View v) {
        //nothing
    }
}
