/*
 * Non-cancelable dialog with a transparent, untitled, full-screen window that shows a centred
 * circular loading layout. dismiss reports exceptions instead of throwing them.
 */
package com.torlenex.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.R;

public class LoadingDialog extends Dialog {
    /**
     * Held for callers to read back through getDismissCallback.
     */
    private Runnable dismissCallback = null;

    public LoadingDialog(Context context) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        initWindow(context);
    }

    public LoadingDialog(Context context, Runnable dismiss) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        this.dismissCallback = dismiss;
        initWindow(context);
    }

    public Runnable getDismissCallback() {
        return dismissCallback;
    }

    private void initWindow(Context context) {
        setCancelable(false);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_circle_loading, null);
        setContentView(view);
    }

    @Override
    public void dismiss() {
        try {
            // Failures are reported rather than thrown, so callers can dismiss without guarding.
            super.dismiss();
        } catch (Exception err) {
            CrashReporter.report(err);
        }
    }
}
