package com.obveren.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Lays the search-history words out left to right, wrapping to a new row when one does not fit.
 */
public class WarpLinearLayout extends FlowLayout {

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
