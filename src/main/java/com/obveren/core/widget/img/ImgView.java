package com.obveren.core.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.obveren.core.utils.glide.GlideHelper;

/**
 * An image view that loads its picture from a url, and can show a ripple over the picture while
 * it is pressed.
 */
public class ImgView extends AppCompatImageView {

    public ImgView(Context context) {
        super(context);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The picture fills the view, cropped at its edges.
     */
    public void applyDefaultStyle() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @param maxMode true loads the picture at its full size (for a view whose shape differs from
     *                the picture's, or that has no size yet); false loads it at the view's size
     */
    public void loadImage(String url, boolean maxMode) {
        RequestBuilder<Drawable> request = GlideHelper.withContext(getContext()).load(url);
        if (maxMode) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(this);
    }

    public void setShowForegroundRipple(boolean show) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Drawable ripple = null;
        if (show) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            ripple = a.getDrawable(0);
            a.recycle();
        }
        setForeground(ripple);
    }
}
