/*
 * Shows a short text tip as a rounded, fading label near the bottom of an Activity's content or of
 * a given ViewGroup. getInstance hands out one static instance, and show() builds layout params,
 * creates or reuses a TipView, adds it to its parent and starts a fade that removes the view when
 * it ends. The static height and colour defaults apply to every TipView styled afterwards. While a
 * TipView is animating, further show() calls on the same instance are ignored.
 */
package com.torlenex.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TipToast {


    private static TipToast instance;

    /**
     * Time in ms that the tip stays fully visible, between the 500 ms fade-in and the 500 ms
     * fade-out.
     */
    public final static long LONG_DURATION = 3000L;
    public final static long SHORT_DURATION = 1000L;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * In dp; it is converted to px for both the layout height and the view's own height.
     */
    public static int defaultHeight = 40;

    /**
     * For both colours, zero means unset: applyStyle then leaves the TipView's own colour in
     * place, so a colour whose int value is 0 cannot be chosen here.
     */
    public static int defaultBackgroundColor;
    public static int defaultTextColor;

    /**
     * Static, so it is shared by every instance. The Activity constructor sets it and the
     * ViewGroup constructor clears it.
     */
    private static Activity activity;


    private ViewGroup parentView;

    public static void setDefaultHeight(int defaultHeight) {
        TipToast.defaultHeight = defaultHeight;
    }

    public static void setDefaultBackgroundColor(int defaultBackground) {
        TipToast.defaultBackgroundColor = defaultBackground;
    }

    public static void setDefaultTextColor(int defaultTextColor) {
        TipToast.defaultTextColor = defaultTextColor;
    }

    public static void setDefaults(int defaultBackground, int defaultTextColor, int defaultHeight) {
        TipToast.defaultBackgroundColor = defaultBackground;
        TipToast.defaultTextColor = defaultTextColor;
        TipToast.defaultHeight = defaultHeight;
    }

    /**
     * Set by initLayoutParams and read by dpToPx, so initLayoutParams must run before any TipView
     * is created or styled.
     */
    private Context context;

    private TipToast(Activity activity, String message, long duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    private TipToast(ViewGroup parentView, String message, long duration) {
        TipToast.activity = null;
        this.parentView = parentView;
        this.message = message;
        this.duration = duration;
    }

    @SuppressLint("AppCompatCustomView")
    class TipView extends TextView {

        private static final int ANIMATION_DURATION = 500;
        private Paint paint;
        private int backgroundColor = Color.parseColor("#e0e0e0");
        private RectF rect;
        private boolean animating;

        public boolean isAnimating() {
            return animating;
        }


        public TipView(Context context) {
            this(context, null);
        }

        public TipView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        public void setFillColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            paint.setColor(this.backgroundColor);
        }

        private void initPaint() {
            paint = new Paint();
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Paints the rounded fill first so the text drawn by super lands on top of it; the
            // corner radius is 50 dp.
            canvas.drawRoundRect(rect, dpToPx(50), dpToPx(50), paint);
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Keeps the fill rectangle matched to the current view size.
            rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        public void startFadeAnimation(long duration) {
            try {

                // Timeline for a duration of 3000: the tip fades in from 0 to 500 ms, stays fully
                // visible until 3500 ms and fades out until 4000 ms, after which the view is
                // hidden and removed.
                AnimationSet animationSet = new AnimationSet(true);

                AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.1f);

                fadeIn.setDuration(ANIMATION_DURATION);
                // The offset counts from the start of the set, so it includes the fade-in time.
                fadeOut.setStartOffset(duration + ANIMATION_DURATION);
                fadeOut.setDuration(ANIMATION_DURATION);

                animationSet.addAnimation(fadeIn);
                animationSet.addAnimation(fadeOut);

                startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        // Removing the view from its parent lets the Activity branch of show() add
                        // the same TipView again next time.
                        setVisibility(View.GONE);
                        ((ViewGroup) getParent()).removeView(TipView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TipView tipView;
    private String message;
    private long duration;

    /**
     * A new instance is made only when none exists or the activity differs by hashCode. A reused
     * instance takes the new message and duration.
     */
    public static TipToast getInstance(Activity context, String message, long duration) {
        // activity is null after the ViewGroup constructor has run, so switching from ViewGroup
        // use to Activity use always builds a new instance.
        if (instance == null || activity == null || activity.hashCode() != context.hashCode()) {
            instance = new TipToast(context, message, duration);
        }
        instance.message = message;
        instance.duration = duration;
        return instance;
    }

    /**
     * An existing instance is returned whatever holder is passed, with the new message and
     * duration.
     */
    public static TipToast getInstance(ViewGroup contextHolder, String message, long duration) {
        if (instance == null) {
            instance = new TipToast(contextHolder, message, duration);
        }
        instance.message = message;
        instance.duration = duration;
        return instance;
    }


    public void show() {
        // Activity mode is chosen whenever the static activity is set; parentView is used only
        // otherwise.
        if (activity != null) {
            initLayoutParams(activity);
            // In Activity mode one TipView is kept and reused, and it is styled only once, so
            // later changes to the defaults do not reach it.
            if (tipView == null) {
                tipView = createTipView(activity);
                applyStyle(tipView);
            }
            if (!tipView.isAnimating()) {
                // Added again on every show because the end of the last fade removed it from its
                // parent.
                activity.addContentView(tipView, layoutParams);
                tipView.setText(message);
                tipView.startFadeAnimation(duration);
            }
        } else if (parentView != null) {
            initLayoutParams(parentView.getContext());
            // In ViewGroup mode a new, newly styled TipView is built for every show that a running
            // fade does not block.
            if (tipView != null && tipView.isAnimating()) return;
            tipView = createTipView(parentView.getContext());
            applyStyle(tipView);
            parentView.addView(tipView, layoutParams);
            tipView.setText(message);
            tipView.startFadeAnimation(duration);
        }
    }

    private TipView createTipView(Context context) {
        TipView tipView = new TipView(context);
        tipView.setTextSize(14);
        tipView.setPadding(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(10));
        return tipView;
    }

    private void initLayoutParams(Context context) {
        this.context = context;
        // With defaultHeight 40 at density 2.0, the height is 80 px and the bottom margin 200 px,
        // centred horizontally.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(defaultHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = dpToPx(100);
    }

    private void applyStyle(TipView tipView) {
        if (defaultTextColor != 0) {
            tipView.setTextColor(defaultTextColor);
        }
        if (defaultBackgroundColor != 0) {
            tipView.setFillColor(defaultBackgroundColor);
        }
        tipView.setHeight(dpToPx(defaultHeight));
    }


    private boolean isShowing() {
        return tipView != null && tipView.isAnimating();
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one; a tip already on screen
     * keeps fading and removes itself. Returns whether that tip was still animating.
     */
    public static boolean cancel() {
        if (instance == null) return false;
        boolean showing = instance.isShowing();
        instance = null;
        return showing;
    }

    private int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating, so 10 dp at density 2.75
        // gives (int) 28.0 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
