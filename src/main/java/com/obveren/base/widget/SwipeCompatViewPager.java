package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager over content that may want horizontal swipes itself (a web page): while intercepting
 * is disallowed, swipes go to the content and the pages stay.
 */
public class SwipeCompatViewPager extends ViewPager {

    private boolean disallowIntercept;

    public SwipeCompatViewPager(Context context) {
        super(context);
    }

    public SwipeCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disallowIntercept && super.onInterceptTouchEvent(ev);
    }
}
