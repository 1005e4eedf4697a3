/*
 * Lays the content and the menu children side by side in one row, and reveals the menu by
 * scrolling the whole row left. scrollX is clamped between 0 and the summed width of the menu
 * children. onInterceptTouchEvent watches for a mostly horizontal move past the touch slop and
 * then takes the gesture. onTouchEvent scrolls on each move and, on release or cancel, snaps open
 * or closed through setOpen, which calls the listener only when the open state changes.
 */
package com.obveren.base.widget.swipmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose other children are a menu hidden at its right:
 * swiping the row left shows the menu. On release the menu opens if more than half of it shows,
 * and closes otherwise.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Holds the x of the previous event, so each move scrolls by its own step and not by the
     * distance from the down point.
     */
    private float lastX;
    private OnOpenStateListener openStateListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setOpenStateListener(OnOpenStateListener listener) {
        this.openStateListener = listener;
    }

    public void closeMenu() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        // Scrolls even when the state is unchanged, so a partly dragged row still snaps back to
        // its end.
        scrollTo(open ? menuWidth() : 0, 0);
        if (this.open != open) {
            this.open = open;
            if (openStateListener != null) {
                openStateListener.onOpenStateChanged(open);
            }
        }
    }

    /**
     * Adds up the measured widths of every child after the first. With one child or none this is
     * 0, so the row cannot scroll.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right from x 0, so the menu starts just past the
            // content's right edge and shows only when the row scrolls.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts only when swiping is enabled and the finger has moved more than
                // touchSlop horizontally and farther horizontally than vertically. The parent is
                // then told not to intercept, so an enclosing list keeps out of the gesture.
                if (swipeEnable && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnable) {
                    // Moving the finger left makes lastX larger than x, so scrollX grows and the
                    // menu opens. For example, scrollX 40, lastX 200 and x 170 give 70, which is
                    // then clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Decides by position at release: with a 200 px menu, scrollX 101 opens and 100
                // closes.
                setOpen(getScrollX() > menuWidth() / 2);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface OnOpenStateListener {
        void onOpenStateChanged(boolean open);
    }
}
