/*
 * Linear layout that always takes two thirds of the width its parent offers. Its height equals
 * that width, or adds the status bar height and 15 dp when squareLayout is true.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.R;

public class HomepageLinearLayout extends LinearLayout {

    /**
     * Stays true for the one-argument constructor, which also leaves statusBarHeight at 0. XML
     * construction reads it with a default of false.
     */
    private boolean squareLayout = true;

    private int statusBarHeight;

    public HomepageLinearLayout(Context context) {
        super(context);
    }

    public HomepageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public HomepageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the platform's internal dimen id by reflection. Any failure is reported and
            // the method returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object)
                    .toString());
            result = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return result;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomepageLayout);
        squareLayout = a.getBoolean(0, false);
        a.recycle();

        statusBarHeight = getStatusBarHeight(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the layout's own size is then overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (squareLayout) {
            int bWidth = width * 2 / 3;
            // Width 1080 gives 720. With a 72-pixel status bar and 15 dp at 45 pixels, the height
            // is 837. The sum is turned into text and cut at the first dot, dropping any fraction.
            setMeasuredDimension(bWidth,
                    Integer.parseInt((bWidth + statusBarHeight + DimenUtil.dpToPx(15f) + "").split
                            ("\\.")[0]));
        } else {
            int bWidth = width * 2 / 3;
            setMeasuredDimension(bWidth, bWidth);
        }
    }
}
