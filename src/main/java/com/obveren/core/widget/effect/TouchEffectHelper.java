package com.obveren.core.widget.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a light dark veil over a view while a finger is down on it. The view passes its touch
 * events to onTouchEvent and calls draw after drawing itself.
 */
public class TouchEffectHelper {

    private static final int PRESSED_COLOR = 0x1A000000;

    private final View view;
    private boolean pressed;

    public TouchEffectHelper(View view) {
        this.view = view;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
    }

    private void setPressed(boolean pressed) {
        this.pressed = pressed;
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        if (pressed) {
            canvas.drawColor(PRESSED_COLOR);
        }
    }
}
