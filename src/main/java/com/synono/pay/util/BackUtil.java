/*
 * Makes a view act as a back button: clicking it calls onBackPressed on the Activity that hosts
 * the view.
 */
package com.synono.pay.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torlenex.android.common.crash.CrashReporter;

/**
 * 返回键
 */
public class BackUtil {

    public static void setNavigateBack(final View v) {
        try {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Tries the root view's context first and the view's own context second; if
                    // neither is an Activity, the click does nothing.
                    Context context = v.getRootView().getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    } else {
                        context = v.getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).onBackPressed();
                        }
                    }

                }
            });
        } catch (Exception ex) {
            // Failures while setting the listener, such as a null view, are reported instead of
            // thrown.
            CrashReporter.report(ex);
        }
    }


}
