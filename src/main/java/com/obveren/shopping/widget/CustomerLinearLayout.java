package com.obveren.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torlenex.mall.widget.DelayClickLinearLayout;

/**
 * The card layout of the flash-sale list: a LinearLayout with touch feedback whose click runs
 * 200 ms after the tap (DelayClickLinearLayout).
 */
public class CustomerLinearLayout extends DelayClickLinearLayout {

    public CustomerLinearLayout(Context context) {
        super(context);
    }

    public CustomerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
