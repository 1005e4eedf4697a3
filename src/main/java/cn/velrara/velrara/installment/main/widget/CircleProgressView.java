/*
 * Draws a circular progress ring: a white disc, a grey full-circle track, and a blue arc whose
 * sweep is progress percent of 360 degrees. animateResult drives progress with a ValueAnimator,
 * from 0 to 75 while waiting and from 75 to 100 once the result is known, and redraws on each new
 * integer value. When progress reaches 100 the success icon appears in the given ImageView. A
 * failed final result instead resets the ring to 0 and shows the failure icon at once. Each new
 * animation cancels the running one.
 */
package cn.velrara.velrara.installment.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cn.velrara.velrara.installment.util.DeviceUtil;
import com.obveren.core.utils.SafeRunnable;
import pay.tairan.com.sdk.R;

/**
 * Desc: 圆形进度条
 * </p>
 * <p>
 * 动画策略：
 * waiting==true, progress: 0 ->75
 * waiting==false, progress:75->100
 * waiting==false 且 result==false 时直接显示失败
 */

public class CircleProgressView extends View {

    /**
     * Inset in pixels of the arc bounds from the view's top-left corner.
     */
    private int padding = 10;
    private Paint paint;
    private int progress;

    /**
     * The int cast rounds the dp-to-px result down to whole pixels.
     */
    private float strokeWidth = (int) DeviceUtil.dpToPx(8f);
    private int halfWidth;
    private int halfHeight;
    private RectF arcRect;
    /**
     * Computed once in onLayout while still 0 and kept after that.
     */
    private int radius;
    private int progressColor;
    private int fillColor;
    private int backColor;

    Point center = new Point();
    private int centerX;
    private int centerY;
    private ValueAnimator animator;


    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context) {
        this(context, null, 0);
    }

    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        progressColor = Color.parseColor("#27a1e5");
        backColor = Color.parseColor("#adadad");
        fillColor = Color.parseColor("#ffffff");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        center.set(centerX, centerY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        halfWidth = getMeasuredWidth() / 2;
        halfHeight = getMeasuredHeight() / 2;
        // Because radius is set only while it is 0, later size changes keep the first value; a
        // 200x120 view gives halfWidth 100, halfHeight 60, so radius 60.
        if (radius == 0) {
            if (halfWidth < halfHeight) {
                radius = halfWidth;
            } else {
                radius = halfHeight;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // The bounds start from the top-left corner and are centred at (radius, radius); with
        // radius 60 and padding 10 the box runs from (10,10) to (110,110).
        arcRect = new RectF(padding, padding, radius * 2 - padding, radius * 2 - padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Multiplying before dividing keeps integer precision: progress 75 gives 75*360/100 = 270
        // degrees, swept clockwise from the 3 o'clock position.
        canvas.drawArc(arcRect, 0, progress * 360 / 100, false, paint);
    }

    /**
     * @param waiting 是否等待资金系统
     * @param result  是否资金代发成功
     * @param resultView 显示结果图标的ImageView
     */
    public void animateResult(final boolean waiting, final boolean result, final ImageView resultView) {
        // A final failure skips the animation entirely and is shown immediately, without the 30 ms
        // delay used below.
        if (!waiting && !result) {
            if (animator != null) {
                animator.cancel();
            }
            progress = 0;
            resultView.setImageResource(R.drawable.trpay_public_fund_failed);
            resultView.setVisibility(VISIBLE);
            invalidate();
        } else {
            // The animation is started 30 ms later from the view's message queue.
            postDelayed(new SafeRunnable() {
                @Override
                public void execute() {
                    // Cancelling first stops two animators from writing progress at the same time.
                    if (animator != null) {
                        animator.cancel();
                    }
                    if (waiting) {
                        animator = ValueAnimator.ofInt(0, 75);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(1500);
                    } else {
                        // This phase always starts at 75, so the ring jumps there if the waiting
                        // phase had not finished.
                        animator = ValueAnimator.ofInt(75, 100);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(1000);
                    }
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int progressResult = (int) animation.getAnimatedValue();
                            // Repeated integer values are skipped, so invalidate runs only when
                            // the arc actually changes.
                            if (progressResult != progress) {
                                progress = progressResult;
                                post(new SafeRunnable() {
                                    @Override
                                    public void execute() throws Exception {
                                        // progress is read when the posted task runs, and it
                                        // reaches 100 only in the non-waiting phase.
                                        if (progress == 100) {
                                            resultView.setImageResource(R.drawable.trpay_public_fund_success);
                                            resultView.setVisibility(VISIBLE);
                                        }
                                    }
                                });
                                invalidate();
                            }
                        }
                    });
                    animator.start();
                }
            }, 30);
        }
    }
}
