package com.obveren.core.widget.ratiosupport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obveren.core.R;

@SuppressLint("AppCompatCustomView")
public class FixRatioImageView extends ImageView {

    private boolean baseOnWidth = true;
    private float ratio = 1.0f;
    private boolean matchDrawableRatio = false;

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = attributes.getFloat(R.styleable.Ratio_ratio, 1f);
        baseOnWidth = attributes.getBoolean(R.styleable.Ratio_baseOnWidth, true);
        matchDrawableRatio = attributes.getBoolean(R.styleable.Ratio_matchDrawableRatio, false);
        attributes.recycle();
        setRatioByDrawableRatio(getDrawable());
    }


    public FixRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImageView(Context context) {
        super(context);
    }


    /**
     * 设置宽高比例
     * @param baseOnWidth true 高是宽的几倍， false 宽是高的几倍
     * @param ratio       比例
     */
    public void setRatio(boolean baseOnWidth, float ratio) {
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
        matchDrawableRatio = false;
        if (getVisibility() == VISIBLE) {
            requestLayout();
        }
    }

    public void setRatioQuietly(boolean baseOnWidth, float ratio) {
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
    }

    private void setRatioByDrawableRatio(Drawable d) {
        if (matchDrawableRatio && d != null) {
            if (matchDrawableRatio) {
                if (baseOnWidth) {
                    ratio = d.getIntrinsicHeight() * 1f / d.getIntrinsicWidth();
                } else {
                    ratio = d.getIntrinsicWidth() * 1f / d.getIntrinsicHeight();
                }
                requestLayout();
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec;
        int heightSpec;

        if (baseOnWidth) {
            height = (int) Math.ceil(width * ratio);
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            width = (int) Math.ceil(height * ratio);
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setRatioByDrawableRatio(drawable);
    }
}
