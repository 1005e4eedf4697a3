/*
 * Positions each child by fractions of a single base length: the layout's width when horizontal,
 * its height otherwise. onMeasure fixes the layout's own size from the parent's spec and ratio. It
 * then sizes every child exactly to its widthRatio and heightRatio of that base, less margins.
 * onLayout places each child at leftRatio and topRatio of the same base, plus the left and top
 * margins. Children must carry FormLayoutParams, which generateLayoutParams supplies for children
 * inflated from XML.
 */
package com.torlenex.mall.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torlenex.mall.R;

public class FormLayout extends ViewGroup {
    private boolean horizontal;
    private float ratio;

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public FormLayout(Context context) {
        this(context, null);
    }

    public FormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLayout);
        // Styleable values are read by index, so indexes 0 and 5 must stay matched to the
        // horizontal and ratio entries of the styleable. They default to true and 0.
        horizontal = a.getBoolean(0, true);
        ratio = a.getFloat(5, 0);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = horizontal ? getMeasuredWidth() : getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast fails for any child added in code without FormLayoutParams.
            FormLayoutParams pm = (FormLayoutParams) child.getLayoutParams();
            int l = (int) (pm.leftRatio * width);
            // top is also a fraction of the base, matching onMeasure. Right and bottom margins
            // only shrink the child; they do not move it.
            int t = (int) (pm.topRatio * width);
            int r = l + child.getMeasuredWidth();
            int b = t + child.getMeasuredHeight();
            child.layout(l + pm.leftMargin , t + pm.topMargin, r + pm.leftMargin, b + pm.topMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(horizontal) {
            // When horizontal with ratio 0, the parent's height is kept; otherwise height follows
            // width, for example 1080 * 0.5 = 540.
            if(0 != ratio)
                height = (int) (width * ratio);
        } else {
            width = (int) (height * ratio);
        }

        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FormLayoutParams pm = (FormLayoutParams) child.getLayoutParams();
            // Both child dimensions scale off the same base, so in horizontal mode heightRatio is
            // also a fraction of width. Base 1080, widthRatio 0.25 and margins of 10 on each side
            // give an exact 250-pixel width.
            float base = horizontal ? width : height;
            child.measure(MeasureSpec.makeMeasureSpec((int) (pm.widthRatio * base) - pm.leftMargin - pm.rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (base * pm.heightRatio) - pm.topMargin - pm.bottomMargin, MeasureSpec.EXACTLY));
        }
    }

    public FormLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FormLayoutParams(getContext(), attrs);
    }

    public static class FormLayoutParams extends MarginLayoutParams {
        public float leftRatio, heightRatio, topRatio, widthRatio;

        public FormLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FormLayout_Layout);
            // Fractions not set in XML default to 0.
            widthRatio = a.getFloat(4, 0);
            heightRatio = a.getFloat(1, 0);
            leftRatio = a.getFloat(2, 0);
            topRatio = a.getFloat(3, 0);
            a.recycle();
        }

        public FormLayoutParams(int width, int height, int widthRatio, int heightRatio, int leftRatio, int topRatio) {
            super(width, height);
            this.leftRatio = leftRatio;
            this.heightRatio = heightRatio;
            this.topRatio = topRatio;
            this.widthRatio = widthRatio;
        }

        public FormLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public FormLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

}
