/*
 * Relative layout that paints a TouchEffectHelper overlay over everything it draws and holds each
 * click back for 200 ms.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obveren.core.widget.effect.TouchEffectHelper;

public class DelayClickRelativeLayout extends RelativeLayout {

    TouchEffectHelper overlayHelper;

    public DelayClickRelativeLayout(Context context) {
        super(context);
        overlayHelper = new TouchEffectHelper(this);
    }

    public DelayClickRelativeLayout(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        overlayHelper = new TouchEffectHelper(this);
    }

    public DelayClickRelativeLayout(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayHelper = new TouchEffectHelper(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (overlayHelper != null) {
            overlayHelper.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper is fed each event ahead of normal dispatch, so it tracks touches that
        // children consume.
        if (overlayHelper != null) overlayHelper.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Reports the click as handled immediately and performs it 200 ms later. Until then the
        // view is not clickable, so repeated taps in that window add no extra click to the one
        // scheduled.
        this.setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                DelayClickRelativeLayout.this.setClickable(true);
                DelayClickRelativeLayout.super.performClick();
            }
        }, 200);
        return true;
    }

}
