/*
 * Animates a TickProgressView from 0 to targetValue at constant speed over duration milliseconds.
 * Each startAnimation call builds a new ValueAnimator. Its update listener pushes a value to the
 * view only when the integer changes, keeping the last value pushed in currentValue.
 */
package com.torlenex.mall.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.torlenex.mall.widget.TickProgressView;

/**
 * 进度条动画工具类
 * Must use in Main Thread
 *
 */

public class ProgressAnimator {

    private TickProgressView progressView;  // 需要展示进度动画的进度条
    private int targetValue;        // 目标值
    private int currentValue = 0;   // 当前值
    private long duration;          // 进度条走完的时长，单位：毫秒

    public ProgressAnimator(TickProgressView progressView, int targetValue, long duration) {
        this.progressView = progressView;
        this.targetValue = targetValue;
        this.duration = duration;
    }

    /**
     * 开始显示进度动画，进度从0走到targetValue，总时长为duration。
     * 这里使用了线性动画使得走完全程的时长是固定的。
     */
    public void startAnimation() {
        // 值动画
        ValueAnimator animator = ValueAnimator.ofInt(0, targetValue);

        // 线性动画
        animator.setInterpolator(new LinearInterpolator());

        // 时长
        animator.setDuration(duration);

        // 进度更新回调
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temValue = (Integer) animation.getAnimatedValue();
                // Updates fire on every frame and ofInt can give the same integer on several
                // frames, so repeats are skipped. Because currentValue starts at 0, the first
                // frame's 0 does not touch the view.
                if (temValue != currentValue) {
                    currentValue = temValue;
                    progressView.setProgress(temValue);
                    // Requests a redraw so the view shows the new progress.
                    progressView.invalidate();
                }
            }
        });

        // 开始动画
        animator.start();
    }

}
