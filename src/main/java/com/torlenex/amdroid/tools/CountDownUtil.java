package com.torlenex.amdroid.tools;

import android.os.CountDownTimer;

/**
 * A started CountDownTimer whose ticks come with the numbers a countdown shows.
 */
public class CountDownUtil {

    /**
     * Ticks on the main thread every interval, first right after the start. Each tick gives the
     * elapsed and total milliseconds, the whole intervals elapsed and the intervals left, counted
     * up: 3000 ms at 1000 ms show 3, 2, 1, then onFinish.
     */
    public static CountDownTimer start(final long millis, final long interval, final Callback callback) {
        return new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long elapsed = millis - millisUntilFinished;
                callback.onTick(elapsed, millis, elapsed / interval, (millisUntilFinished + interval - 1) / interval);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        }.start();
    }

    public interface Callback {
        void onTick(long current, long total, long elapsedShow, long countDownShow);

        void onFinish();
    }
}
