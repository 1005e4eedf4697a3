/*
 * Applies the shared five-color progress spinner scheme to a SwipeRefreshLayout.
 */
package com.obveren.base.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obveren.base.R;

public class SwipeRefreshStyle {

    public static void applyColorScheme(SwipeRefreshLayout refreshLayout) {
        // A null layout is ignored, so callers need not check before styling.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(
                    R.color.trpay_loading_color_1,
                    R.color.trpay_loading_color_2,
                    R.color.trpay_loading_color_3,
                    R.color.trpay_loading_color_4,
                    R.color.trpay_loading_color_5);
        }
    }
}
