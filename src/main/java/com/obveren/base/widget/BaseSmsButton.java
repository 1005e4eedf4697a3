package com.obveren.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The "get SMS code" button. Disabling it (once a code was sent) starts a 60 second countdown
 * shown on the button; when it ends, or the button is enabled again, it can be pressed again.
 */
public class BaseSmsButton extends AppCompatButton {

    static final int COUNTDOWN_SECONDS = 60;

    private int secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 1) {
                secondsLeft--;
                showSecondsLeft();
                postDelayed(this, 1000);
            } else {
                setEnabled(true);
            }
        }
    };

    public BaseSmsButton(Context context) {
        super(context);
        init();
    }

    public BaseSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("获取验证码");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (tick == null) {
            // called from the view's constructor
            return;
        }
        removeCallbacks(tick);
        if (!enabled) {
            secondsLeft = COUNTDOWN_SECONDS;
            showSecondsLeft();
            postDelayed(tick, 1000);
        } else if (secondsLeft > 0) {
            secondsLeft = 0;
            setText("重新获取");
        }
    }

    /**
     * Sending the code failed: unless the countdown is to go on, it stops and the button can be
     * pressed again at once.
     */
    public void setSmsCodeFailed(boolean keepCountdown) {
        if (!keepCountdown) {
            setEnabled(true);
        }
    }

    private void showSecondsLeft() {
        setText(secondsLeft + "s后重新获取");
    }
}
