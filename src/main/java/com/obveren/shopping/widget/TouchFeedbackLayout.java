/*
 * Draws a touch effect over a frame layout and holds back clicks briefly. Touch events and drawing
 * both go to one TouchEffectHelper, and performClick delays the real click by 200 ms so the effect
 * can show first.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obveren.core.widget.effect.TouchEffectHelper;

public class TouchFeedbackLayout extends FrameLayout {

    /**
     * Field initializers run after the FrameLayout constructor, so the null checks below cover
     * calls made during construction.
     */
    TouchEffectHelper shadowHelper = new TouchEffectHelper(this);

    public TouchFeedbackLayout(Context context) {
        super(context);
    }

    public TouchFeedbackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFeedbackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper draws after the children, so its effect appears on top of them.
        super.draw(canvas);
        if (shadowHelper != null) {
            shadowHelper.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shadowHelper != null) {
            // The helper sees each event before the children do.
            shadowHelper.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean performClick() {
        // The view is not clickable during the 200 ms wait, so extra taps in that time start no
        // second click; true is returned at once even though the real click runs later.
        setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
                TouchFeedbackLayout.super.performClick();
            }
        }, 200);
        return true;
    }
}
