/*
 * Draws one small round dot per child and gives the dot at the current position the selected color
 * and every other dot the normal one. setCount rebuilds the dots and colors them for the pager's
 * current page, or page 0 when no pager is attached yet. After setUpWithViewPager, each page
 * selection recolors the dots through the same select method.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one for each page of a pager; the dot of the page on screen is highlighted.
 */
public class Indicator extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFFE8380D;

    private ViewPager viewPager;

    public Indicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setCount(int count) {
        removeAllViews();
        // This is 6 dp in pixels, truncated. At density 1.5 that gives 9 px dots, with a 4 px
        // margin on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            addView(dot, params);
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int position) {
        // A position outside 0..childCount-1 leaves every dot in the normal color.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
