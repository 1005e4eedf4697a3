/*
 * Measures the frame to fill the parent's height left below its previous sibling. The first child
 * takes the parent's full height. A later child takes the space under the sibling before it when
 * that space is at least its layout height, and is measured normally otherwise.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RemainingHeightLayout extends FrameLayout {

    public RemainingHeightLayout(Context context) {
        super(context);
    }

    public RemainingHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemainingHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RemainingHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.LayoutParams lp = getLayoutParams();
        int indexOfChild = parent.indexOfChild(this);
        // The parent's height is known only after its first layout, so measure again then.
        if (!parent.isLaidOut()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        if (indexOfChild == 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));
        } else if (indexOfChild == -1) {
            //说明还没attach...
        } else {
            View view = parent.getChildAt(indexOfChild - 1);
            int bottom = view.getBottom();
            // Uses the sibling's bottom from the last layout pass; a parent of 800 px with a
            // sibling bottom of 300 px leaves 500 px.
            int remainHeight = parent.getHeight() - bottom;

            // With a layout height of 200 px, 500 px remaining gives an exact 500 px, while 150 px
            // remaining falls back to the incoming spec.
            if (remainHeight < lp.height) {
                //正常处理
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The remaining space exceeds the parent height only when the sibling's bottom is
                // negative; the cap keeps the frame within the parent.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(remainHeight > parent.getHeight() ? parent.getHeight() : remainHeight, MeasureSpec.EXACTLY));
            }
        }
    }
}
