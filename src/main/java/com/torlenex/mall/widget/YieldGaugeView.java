/*
 * Draws a 240-degree gauge that is open at the bottom: a thick outer track, a thin inner line,
 * percentage labels along the arc and a light dot riding the inner line. The centre holds texts
 * for the animated yield, a rate pill and a remaining amount. animateTo stores the values, turns
 * the label matching their sum into a target angle, and animates currentAngle from 150 degrees
 * toward it over 2000 ms. Each animation frame scales the shown amount and rate by the angle's
 * progress and invalidates; onDraw then places the dot and the tick highlights from that state.
 * Labels and ticks are drawn on one cached 20-degree path by rotating the canvas around the inner
 * arc's centre.
 */
package com.torlenex.mall.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obveren.base.utils.NumberFormatUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.DensityUtil;
import com.torlenex.mall.R;

import java.util.ArrayList;

public class YieldGaugeView extends View {
    private Path arcPath = new Path();
    private Paint arcPaint, textPaint;
    private ValueAnimator animator;
    /**
     * Reused in onDraw for the outer arc, then the inner arc, then the rate pill. The label path
     * and the remaining-amount position read it while it still holds the inner-arc bounds.
     */
    private RectF arcBounds;

    /**
     * Set at each draw to 0.35 of the width.
     */
    private float radius;
    private float innerStroke = DimenUtil.dpToPx(2.5f);
    private float outerStroke = DimenUtil.dpToPx(10);
    private float padding = DimenUtil.dpToPx(7.5f);

    private int trackColor = Color.parseColor("#ffb9ab");
    private Bitmap dotBitmap;
    private float dotX = 0f;
    private float dotY = 0f;
    private double cosValue = 0.0;
    private double sinValue = 0.0;

    /**
     * Angles follow Android's arc convention in degrees: 0 is at three o'clock and angles grow
     * clockwise on screen. So 150 is the arc's lower-left start, 270 the top and 390 its
     * lower-right end.
     */
    private float currentAngle = 150f;
    private float targetAngle = 150f;

    /**
     * currentAmount and currentRate are the values on screen, animated toward expectedYield and
     * targetRate.
     */
    private float currentAmount = 0f;
    private float currentRate = 0f;
    /**
     * remainingAmount is set straight to remainingAmountTarget, with no animation.
     */
    private float remainingAmount = 0f;
    private float expectedYield = 0f;
    private float targetRate = 0f;
    private float remainingAmountTarget = 0f;

    private float bigTextSize = DimenUtil.dpToPx(38f);
    private float valueTextSize = DimenUtil.dpToPx(18f);
    private float unitTextSize = DimenUtil.dpToPx(20f);
    private float labelTextSize = DimenUtil.dpToPx(12f);

    private float centerX = 0;
    private float amountTextY = 0f;
    private float rateBoxY = 0f;
    private float labelY = 0f;
    private float remainingValueY = 0f;
    private float remainingLabelY = 0f;

    private int whiteColor = Color.parseColor("#ffffff");
    private int brandColor = Color.parseColor("#f25a2b");


    private float tickWidth = DimenUtil.dpToPx(1.0f);

    private float tickPadding = DimenUtil.dpToPx(2.0f);
    private ArrayList<String> labels = new ArrayList<>();

    /**
     * Set by size changes and by animateTo; cleared when onDraw rebuilds arcPath.
     */
    private boolean pathDirty = true;

    public YieldGaugeView(Context context) {
        this(context, null);
    }

    public YieldGaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YieldGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(whiteColor);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcBounds = new RectF();
        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.app_dot_light);
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled by padding divided by DensityUtil.pxToDp of the source size, and
        // createBitmap applies that scale with filtering.
        float scaleWidth = padding / DensityUtil.pxToDp(w);
        float scaleHeight = padding / DensityUtil.pxToDp(h);
        matrix.setScale(scaleWidth, scaleHeight);
        dotBitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the spec's size whatever its mode, and the height spec is ignored. The
        // height is 3 paddings plus innerStroke plus 0.59 of the width rounded up, so 1000 px wide
        // gives 590 px plus those insets.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        /**总体的高度  = 左右下是分割内容的padding高度，和内部的细线高度
         * */
        int measuredHeight = (int) (padding * 3 + innerStroke + ((int) Math.ceil(measuredWidth * 0.59f)));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pathDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radius = getWidth() * 0.35f;

        arcPaint.setColor(trackColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(outerStroke);
        // The outer track is inset by twice its stroke inside the radius-wide square, more than
        // the inner line, so its circle is the smaller of the two.
        arcBounds.left = (getWidth() - radius * 2) / 2 + outerStroke * 2;
        arcBounds.right = (getWidth() + radius * 2) / 2 - outerStroke * 2;
        arcBounds.top = outerStroke * 2 + padding * 2;
        arcBounds.bottom = radius * 2 - outerStroke * 2 + padding * 2;

        // Start 150 with sweep 240 ends at 390, symmetric around the top.
        canvas.drawArc(arcBounds, 150, 240, false, arcPaint);

        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setStrokeWidth(innerStroke);
        arcBounds.left = (getWidth() - radius * 2) / 2 + innerStroke;
        arcBounds.right = (getWidth() + radius * 2) / 2 - innerStroke;
        // The inner circle spans padding*2 + innerStroke to padding*2 + 2*radius - innerStroke.
        // Its centre is therefore (centerX, padding*2 + radius), the pivot used by every rotation
        // below.
        arcBounds.top = innerStroke + padding * 2;
        arcBounds.bottom = radius * 2 - innerStroke + padding * 2;
        canvas.drawArc(arcBounds, 150, 240, false, arcPaint);

        //圆心x轴的位置
        centerX = getWidth() / 2;

        arcPaint.setTextSize(labelTextSize);


        //刻度线的绘制
        if (currentAngle < targetAngle || currentRate > 0f) {
            // This tick crosses the inner line at the top, 270 degrees, while the dot is still
            // moving or once a rate is shown.
            arcPaint.setStrokeWidth(tickWidth);
            canvas.drawLine(centerX, padding * 2 - tickPadding, centerX, padding * 2 + innerStroke * 2 + tickPadding, arcPaint);
        }

        // The label path is a 20° piece centred on the top (260 to 280). Every label is drawn on
        // this same path after rotating the canvas. It is rebuilt when animateTo or a size change
        // sets pathDirty.
        if (pathDirty) {
            pathDirty = false;
            arcPath.reset();
//            弧线绘制
            arcPath.addArc(arcBounds, 260, 20);
        }
        arcPaint.setStrokeWidth(0f);
        // The yield text is centred on the top piece and lifted by four tickPaddings so that it
        // sits above the line.
        arcPaint.setTextAlign(Paint.Align.CENTER);
        //绘制文字 预期年化
        canvas.drawTextOnPath(NumberFormatUtils.formatFloat(expectedYield) + "%", arcPath, 0, -tickPadding * 4, arcPaint);

//        绘制标尺
        canvas.save();
        // Turning by -120 about the centre moves the top tick to 150, the arc's start.
        canvas.rotate(-120, centerX, padding * 2 + radius);
        arcPaint.setStrokeWidth(tickWidth);
        canvas.drawLine(centerX, padding * 2 - tickPadding, centerX, padding * 2 + innerStroke * 2 + tickPadding, arcPaint);
        canvas.restore();
        //绘制文字 0.00%
        canvas.save();
        arcPaint.setTextAlign(Paint.Align.LEFT);
        arcPaint.setStrokeWidth(0f);
        // Turning by -110 moves the 260–280 path to 150–170; left alignment starts the text at the
        // arc's start.
        canvas.rotate(-110, centerX, padding * 2 + radius);
        canvas.drawTextOnPath("0.00%", arcPath, 0, -tickPadding * 4, arcPaint);
        canvas.restore();
        canvas.save();
        if (labels != null && !labels.isEmpty()) {
            arcPaint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            for (int i = 0; i < labels.size(); i++) {
                // The rotations add up across the loop, with a step of 120 / size degrees.
                // With 4 labels the ticks sit 30, 60, 90 and 120 degrees right of the top. Label i
                // therefore lines up with targetAngle when animateTo matched index i.
                canvas.rotate(120f / labels.size(), centerX, padding * 2 + radius - innerStroke + innerStroke);
                // A label's tick is hidden only after the dot stops and the shown amount plus rate
                // equals that label's value exactly as a float.
                if (currentAngle < targetAngle || currentAmount + currentRate != NumberFormatUtils.parseFloatSafe(labels.get(i))) {
                    //绘制刻度线
                    arcPaint.setStrokeWidth(tickWidth);
                    canvas.drawLine(centerX, padding * 2 - tickPadding, centerX, padding * 2 + innerStroke * 2 + tickPadding, arcPaint);
                }
                // Every label except the last is written at its tick; the last is drawn separately
                // so that it can end at the arc's end.
                if (i < labels.size() - 1) {
                    arcPaint.setStrokeWidth(0f);
                    //绘制文字 刻度
                    canvas.drawTextOnPath(labels.get(i) + "%", arcPath, 0, -tickPadding * 4, arcPaint);
                }
            }
            canvas.restore();

            canvas.save();
            // Turning by +110 moves the path to 370–390, and right alignment ends the text at 390,
            // the arc's end.
            canvas.rotate(110, centerX, padding * 2 + radius - innerStroke + innerStroke);
            arcPaint.setStrokeWidth(0f);
            arcPaint.setTextAlign(Paint.Align.RIGHT);
            //绘制 最后一个最大的刻度
            canvas.drawTextOnPath(labels.get(labels.size() - 1) + "%", arcPath, 0, -tickPadding * 4, arcPaint);
            canvas.restore();
        }

        arcPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setStrokeWidth(0f);
        arcPaint.setTextSize(labelTextSize);
        // The centre texts are placed from the view's height and from arcBounds, which still holds
        // the inner-arc bounds here. remainingLabelY is half a radius above the inner circle's
        // bottom.
        labelY = getHeight() / 2 + padding * 3;
        canvas.drawText("预期年化", centerX, labelY, arcPaint);
        arcPaint.setTextSize(labelTextSize);
        remainingLabelY = -radius / 2 + arcBounds.bottom;
        canvas.drawText("剩余金额(元)", centerX, remainingLabelY, arcPaint);

        // The remaining amount is white when positive and track-coloured when zero or negative.
        if (remainingAmount > 0) {
            arcPaint.setColor(whiteColor);
        } else {
            arcPaint.setColor(trackColor);
        }
        arcPaint.setTextSize(valueTextSize);
        /**剩余金额*/
        remainingValueY = remainingLabelY - valueTextSize;
        canvas.drawText(NumberFormatUtils.formatFloat(remainingAmount), centerX, remainingValueY, arcPaint);

        rateBoxY = labelY - valueTextSize;
        textPaint.setColor(brandColor);
        textPaint.setStyle(Paint.Style.FILL);
        int length = NumberFormatUtils.formatFloat(currentRate).length();
        // The pill is as wide as the formatted rate's character count times valueTextSize, so
        // "1.5" gives 3 × valueTextSize. Its corner radius is half its height, so the ends are
        // round.
        arcBounds.set(centerX - length * valueTextSize * 0.5f, rateBoxY - valueTextSize, centerX + length * valueTextSize * 0.5f, rateBoxY + innerStroke);

        canvas.drawRoundRect(arcBounds, (valueTextSize + innerStroke) / 2, (valueTextSize + innerStroke) / 2, textPaint);

        textPaint.setColor(whiteColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(valueTextSize);
        canvas.drawText("+" + NumberFormatUtils.formatFloat(currentRate) + "%", centerX, rateBoxY - innerStroke / 2, textPaint);
        /**绘制加大的字体*/
        textPaint.setTextSize(bigTextSize);
        // The big amount sits 0.75 of its text size above the pill's reference line.
        amountTextY = rateBoxY - bigTextSize * 0.75f;
        canvas.drawText(NumberFormatUtils.formatFloat(currentAmount), centerX, amountTextY, textPaint);
        textPaint.setTextSize(unitTextSize);
        // The unit sign is pushed right by 0.3 × bigTextSize for each character of the amount.
        canvas.drawText("%", centerX + (bigTextSize * NumberFormatUtils.formatFloat(currentAmount).length()) * 0.3f, amountTextY, textPaint);

        cosValue = Math.cos(Math.toRadians(currentAngle));
        sinValue = Math.sin(Math.toRadians(currentAngle));
        // The dot sits on the circle of radius radius - innerStroke around the pivot. At 270
        // degrees cos is 0 and sin is -1, giving (centerX, padding*2 + innerStroke).
        dotX = (float) (centerX + (radius - innerStroke) * cosValue);
        dotY = (float) ((radius - innerStroke + innerStroke) + padding * 2 + (radius - innerStroke) * sinValue);
    /*
    绘制圆点
     */
        canvas.drawBitmap(dotBitmap, dotX - dotBitmap.getWidth() / 2, dotY - dotBitmap.getHeight() / 2, textPaint);
    }

    /**
     * Cancels any running animation and restarts from 150 degrees. The previous labels are kept
     * when the list is null or empty.
     */
    public void animateTo(float expectedYield, float targetRate, ArrayList<String> labels, float totalAmount) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        pathDirty = true;

        float fraction = 0f;
        if (labels != null && !labels.isEmpty()) {
            this.labels.clear();
            this.labels.addAll(labels);
            // fraction is (i + 1) / size for the first label equal to targetRate + expectedYield
            // under float ==. With no match it stays 0 and the dot stops at the top.
            for (int i = 0; i < labels.size(); i++) {
                float amount = NumberFormatUtils.parseFloatSafe(labels.get(i));
                if ((targetRate + expectedYield) == amount) {
                    fraction = (i + 1.0f) / labels.size();
                    break;
                }
            }
        }

        currentAngle = 150f;
        // With 4 labels and a match at index 1, fraction 0.5 gives 330, the tick 60 degrees right
        // of the top. A match at the last label gives 390, the arc's end.
        targetAngle = 270f + 120f * fraction;
        animator.setFloatValues(150f, targetAngle);

        animator.setDuration(2000);
        amountTextY = 0f;
        rateBoxY = 0f;
        labelY = 0f;
        remainingValueY = 0f;
        remainingLabelY = 0f;
        this.targetRate = targetRate;
        this.expectedYield = expectedYield;
        this.remainingAmountTarget = totalAmount;
        currentAmount = 0f;
        currentRate = 0f;
        remainingAmount = this.remainingAmountTarget;

        // The amounts follow the angle's progress toward targetAngle, so the final frame sets the
        // exact values.

        animator.removeAllUpdateListeners();
        // The listener list was cleared just before, so only this call's listener updates the
        // state.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animator.getAnimatedValue();
                // Updates with an unchanged angle are ignored.
                if (value != currentAngle) {
                    currentAngle = value;
                    if (currentAngle == targetAngle) {
                        currentAmount = YieldGaugeView.this.expectedYield;
                        currentRate = YieldGaugeView.this.targetRate;
                    } else {
                        // targetAngle - 150 is at least 120, so this never divides by zero. With
                        // expectedYield 6, a target of 330 and an angle of 240, the shown amount
                        // is 6 × 90 / 180 = 3.
                        currentAmount = YieldGaugeView.this.expectedYield * (currentAngle - 150f) / (targetAngle - 150f);
                        currentRate = YieldGaugeView.this.targetRate * (currentAngle - 150f) / (targetAngle - 150f);
                    }
                    invalidate();
                }
            }
        });
        animator.start();
    }
}
