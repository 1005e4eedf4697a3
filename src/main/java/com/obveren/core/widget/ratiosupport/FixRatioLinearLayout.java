package com.obveren.core.widget.ratiosupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obveren.core.R;

/**
 * A LinearLayout whose height follows its width (or its width its height) by a fixed ratio, as in
 * FixRatioImageView.
 */
public class FixRatioLinearLayout extends LinearLayout {

    private boolean baseOnWidth = true;
    private float ratio = 1.0f;

    public FixRatioLinearLayout(Context context) {
        super(context);
    }

    public FixRatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = attributes.getFloat(R.styleable.Ratio_ratio, 1f);
        baseOnWidth = attributes.getBoolean(R.styleable.Ratio_baseOnWidth, true);
        attributes.recycle();
    }

    /**
     * @param baseOnWidth true: the height is ratio times the width; false: the width is ratio
     *                    times the height
     */
    public void setRatio(boolean baseOnWidth, float ratio) {
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
        if (getVisibility() == VISIBLE) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (baseOnWidth) {
            height = (int) Math.ceil(width * ratio);
        } else {
            width = (int) Math.ceil(height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
