/*
 * Nested scroll view that wraps its children in one vertical container expecting exactly three: a
 * header, a bar and a body. The body is sized to the viewport height minus the bar, so the scroll
 * range equals the header height. onNestedPreScroll consumes upward content scrolling until the
 * header is gone, which leaves the bar pinned at the top and the body filling the rest before the
 * nested child scrolls.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PinnedHeaderScrollView extends NestedScrollView {
    private int headerOverflow;
    private LinearLayout contentContainer;

    public PinnedHeaderScrollView(Context context) {
        this(context, null);
    }

    public PinnedHeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentContainer = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // The first two children need a concrete pixel height in their layout params,
                // which is used as an exact spec. With a viewport of 1000, a header of 300 and a
                // bar of 100, the body gets 900 and the container 1300.
                measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(0).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(2), widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));
                setMeasuredDimension(width, getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
            }
        };
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        super.addView(contentContainer);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        contentContainer.addView(child, params);
    }

    /**
     * Restoring the scroll position keeps a focused child from scrolling this view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        super.requestChildFocus(child, focused);
        scrollTo(scrollX, scrollY);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        contentContainer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Equals the header height when the body fills the rest: 1300 - 1000 = 300 in the example
        // above.
        headerOverflow = contentContainer.getMeasuredHeight() - height;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Only dy > 0 is consumed, clamped so scrollY stays between 0 and headerOverflow. At the
        // limit, consumed is 0 and the target keeps the whole scroll. Negative dy is left to the
        // target.
        if (dy > 0) {
            int consumedY = 0;
            if (getScrollY() + dy < 0) consumedY = -getScrollY();
            else if (getScrollY() + dy > headerOverflow) consumedY = headerOverflow - getScrollY();
            else consumedY = dy;
            scrollBy(0, consumedY);
            consumed[1] = consumedY;
        }
    }
}
