/*
 * Places the visible children in row order, and only children that are not gone count toward
 * cells, so a gone child leaves no gap. onMeasure and onLayout walk the children in the same way
 * and must stay in step. Each row is as tall as its tallest child, and the last partial row is
 * added after the loop.
 */
package com.obveren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in rows of equal-width cells, column cells to a row; each row is
 * as high as its highest child.
 */
public class SimpleGridLayout extends ViewGroup {

    private int column = 1;

    public SimpleGridLayout(Context context) {
        super(context);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumn(int column) {
        // Values below 1 become 1, so cellWidth never divides by zero.
        this.column = Math.max(1, column);
        requestLayout();
    }

    private int cellWidth(int width) {
        // Integer division drops the remainder: width 1000 with 20 px of padding on each side and
        // 3 columns gives 960 / 3 = 320 px cells.
        return (width - getPaddingLeft() - getPaddingRight()) / column;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int cell = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child gets exactly the cell width. Its height comes from its own layout params,
            // checked against the parent's height spec.
            child.measure(cellSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++cell % column == 0) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // rowHeight still holds the last, unfinished row. For example, 5 children in 2 columns
        // leave one child, whose height is added here.
        setMeasuredDimension(width, resolveSize(height + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int cell = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // cell % column picks the column. With 3 columns the fourth visible child goes back to
            // the left edge of a new row.
            int left = getPaddingLeft() + (cell % column) * cellWidth;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++cell % column == 0) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
