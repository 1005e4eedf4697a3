/*
 * Dialog with a transparent, untitled window whose only content is a ProgressBar inside a
 * FrameLayout that fills the window.
 */
package com.torlenex.android.rn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must run before any content is set, and setContentView is called last;
        // reversing that order throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ProgressBar progressBar = new ProgressBar(context);
        // 50 dp converted to pixels through the screen density; at density 2.0 the spinner is 100
        // by 100 pixels.
        int d = (int) (context.getResources().getDisplayMetrics().density * 50);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(d, d));
        container.addView(progressBar);

        setContentView(container);
    }
}
