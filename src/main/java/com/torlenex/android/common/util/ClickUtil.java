/*
 * Attaches click listeners that report listener exceptions to CrashReporter instead of letting
 * them propagate, optionally with a per-view cool-down or a click-count threshold.
 */
package com.torlenex.android.common.util;

import android.view.View;

import com.torlenex.android.common.crash.CrashReporter;

public class ClickUtil {

    public static void setClickListeners(final View.OnClickListener listener, View... views) {
        View.OnClickListener proxy = v -> {
            try {
                listener.onClick(v);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        };
        for (View view : views) {
            view.setOnClickListener(proxy);
        }
    }

    public static void setThrottledClickListeners(final View.OnClickListener listener, final long clickableDelay, View... views) {
        // One proxy is shared by all views but acts on the clicked view v, so each view has its
        // own cool-down. The view is made clickable again after clickableDelay ms even if the
        // listener threw.
        View.OnClickListener proxy = v -> {
            try {
                // set unclickable and click listener
                v.setClickable(false);
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
                // set clickable again when delayed
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, clickableDelay);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        };
        for (View view : views) {
            view.setOnClickListener(proxy);
        }
    }

    public static void setDelayedClickable(View view, long delayMillis) {
        if (view == null) {
            return;
        }
        try {
            // The view ignores clicks until the posted runnable makes it clickable again after
            // delayMillis.
            view.setClickable(false);
            view.postDelayed(() -> view.setClickable(true), delayMillis);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public static void setNthClickListener(View view, final int n, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            int count;

            @Override
            public void onClick(View v) {
                // Fires on the (n+1)th click and then restarts counting, so n = 4 fires on clicks
                // 5, 10 and 15. The count lives in this listener instance, so it is kept per view.
                ++ count;
                if (count > n) {
                    count = 0;
                    listener.onClick(v);
                }
            }
        });
    }

}
