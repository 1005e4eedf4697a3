package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a banner: it tells when a finger comes down on it and when it leaves, so the
 * banner can stop turning its pages meanwhile.
 */
public class BannerViewPager extends ViewPager {

    private TouchActionListener touchActionListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchActionListener(TouchActionListener listener) {
        this.touchActionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchActionListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchActionListener.onTouchStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchActionListener.onTouchEnd();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchActionListener {
        void onTouchStart();

        void onTouchEnd();
    }
}
