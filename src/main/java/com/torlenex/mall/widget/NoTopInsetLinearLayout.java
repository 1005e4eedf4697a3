/*
 * Linear layout that applies system window insets with the top inset set to zero, so fitting
 * system windows pads the other sides but not the top.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoTopInsetLinearLayout extends LinearLayout {

    public NoTopInsetLinearLayout(Context context) {
        super(context);
    }

    public NoTopInsetLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTopInsetLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // The rect is changed in place before the default handling reads it.
        rect.top = 0;
        return super.fitSystemWindows(rect);
    }

}
