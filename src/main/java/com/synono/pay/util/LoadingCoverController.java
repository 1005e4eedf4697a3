/*
 * Drives one overlay view, found as R.id.loading_view under a root view or given through
 * setLoadingView, in three modes: spinner only, spinner over a background cover, and an error
 * message over the cover. Each public show method funnels into show(), which sets the child
 * layouts' visibility, starts or clears a looping spin, and makes the overlay visible and
 * clickable; dismiss hides it. The isShowing flag ties them together: show sets it, only dismiss
 * clears it, and both the duplicate-dialog check and the deferred retry read it.
 */
package com.synono.pay.util;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

public class LoadingCoverController {

    //空的点击事件，让蒙层消费点击，防止点穿蒙层去点击下面的控件
    private final OnClickListener EMPTY_ON_CLICK_LISTENER = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View loadingView;
    private boolean isShowing;

    public LoadingCoverController(View rootView) {
        this.loadingView = rootView.findViewById(R.id.loading_view);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Skipped while any mode is showing, so it cannot replace a cover or error overlay until
     * dismiss runs.
     */
    public void showLoadingDialog() {
        if (!isShowing) {
            show(true, false, false, null, EMPTY_ON_CLICK_LISTENER);
        }
    }

    public void showLoadingCover() {
        show(true, false, true, null, EMPTY_ON_CLICK_LISTENER);
    }

    /**
     * Taps anywhere on the overlay go to onErrorClickListener instead of being swallowed by the
     * empty listener.
     */
    public void showErrorCover(String errorMsg, OnClickListener onErrorClickListener) {
        show(false, true, true, errorMsg, onErrorClickListener);
    }

    private void show(final boolean showProgress, final boolean showError, final boolean showBgCover,
                      final String errorMsg, final OnClickListener onErrorClickListener) {
        isShowing = true;
        //View有可能还没初始化完成，稍后重试
        if (loadingView == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing) {
                        show(showProgress, showError, showBgCover, errorMsg, onErrorClickListener);
                    }
                }
            });
            return;
        }
        final View progressImageView = loadingView.findViewById(R.id.progress);
        if (showProgress) {
            // Started from the view's own queue; one full turn about its centre every 1000 ms,
            // linear and repeating forever.
            progressImageView.post(new Runnable() {
                @Override
                public void run() {
                    RotateAnimation rotateAnimation =
                            new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    progressImageView.startAnimation(rotateAnimation);
                }
            });
        } else {
            progressImageView.clearAnimation();
        }

        ((TextView) loadingView.findViewById(R.id.tv_error_msg)).setText(errorMsg);
        loadingView.findViewById(R.id.loading_layout).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.cover).setVisibility(showBgCover ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.error_layout).setVisibility(showError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(onErrorClickListener);
        loadingView.setFocusableInTouchMode(true);
        loadingView.setFocusable(true);
    }

    public void dismiss() {
        isShowing = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
