/*
 * Draws a percent caption, a value text and a subtitle stacked around a fixed centre, plus a ring
 * of radial ticks whose sweep grows with progress. setContent stores the texts. It then either
 * sets progress at once and redraws, or starts a ProgressAnimator with the view, the percent and
 * percent * 30. setProgress only stores the value, so a redraw has to be requested separately.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.mall.utils.ProgressAnimator;

public class TickProgressView extends View {
    private Paint paint;
    private String subtitle = "";

    /**
     * percent feeds the caption text, while progress drives the tick sweep. progress stays 0 until
     * it is set, and at 0 only the texts are drawn.
     */
    private int percent = 0;
    private int progress = 0;

    /**
     * Each tick runs radially from the outer radius to the inner radius, so every tick is 20 dp
     * long.
     */
    private float outerRadius = DimenUtil.dpToPx(112);
    private float innerRadius = DimenUtil.dpToPx(92);

    private float centerX;
    private float centerY;
    private float tickStartX = 0;
    private float tickEndX = 0;
    private float tickStartY = 0;
    private float tickEndY = 0;

    private String valueText = "";

    public TickProgressView(Context context) {
        this(context, null);
    }

    public TickProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(0f);

        centerX = getWidth() / 2;
        // The vertical centre is fixed at 150 dp whatever the view's height; the horizontal centre
        // is half the width.
        centerY = DimenUtil.dpToPx(300) / 2;
        int glRate = 8;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.parseColor("#b3ffffff"));
        paint.setTextSize(DimenUtil.dpToPx(15));
        // The caption baseline is 120 dp above the centre, moved down by half of glRate dp, which
        // is 4 dp.
        canvas.drawText(percent + "%",
                centerX,
                centerY - DimenUtil.dpToPx(120) + DimenUtil.dpToPx(glRate) / 2,
                paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(DimenUtil.dpToPx(25));
        int commodity = DimenUtil.dpToPx(16);
        // The value text is shifted 8 dp left of the centre, half of commodity.
        canvas.drawText(valueText,
                centerX - commodity / 2,
                centerY,
                paint);

        paint.setTextSize(DimenUtil.dpToPx(18));

        int mBasePadding = DimenUtil.dpToPx(25);
        canvas.drawText(subtitle,
                centerX,
                centerY + mBasePadding + DimenUtil.dpToPx(20),
                paint);
        if (progress == 0) {
            return;
        }
        paint.setStrokeWidth(2f);
        // one tick every 3 degrees, sweeping 270 degrees for 100 progress
        for (int i = 135; i <= progress * 2.7 + 135; i += 3) {
            // All four branches reduce to centre + r·(cos i, sin i) in screen coordinates with y
            // pointing down, so 135 is lower left, 270 straight up and 405 lower right. Progress
            // 50 ends at 270, giving the ticks 135, 138 … 270, 46 in all; progress 100 gives 91
            // ticks up to 405.
            if (i <= 180) {
                tickStartX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(180 - i)));
                tickStartY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(180 - i)));
                tickEndX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(180 - i)));
                tickEndY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(180 - i)));
            } else if (180 < i && i <= 270) {
                tickStartX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(i - 180)));
                tickStartY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(i - 180)));
                tickEndX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(i - 180)));
                tickEndY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(i - 180)));
            } else if (270 < i && i <= 360) {
                tickStartX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(360 - i)));
                tickStartY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(360 - i)));
                tickEndX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(360 - i)));
                tickEndY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(360 - i)));
            } else if (i > 360 && i <= 405) {
                tickStartX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(i - 360)));
                tickStartY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(i - 360)));
                tickEndX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(i - 360)));
                tickEndY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(i - 360)));
            }
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
        }
    }

    /**
     * A percent of 0 requests a redraw before branching; the non-animated path redraws again after
     * setting progress.
     */
    public void setContent(boolean animate, int percent, String valueText, String subtitle) {
        this.percent = percent;
        this.valueText = valueText;
        this.subtitle = subtitle;
        if (percent == 0) {
            invalidate();
        }
        if (animate) {
            ProgressAnimator animator = new ProgressAnimator(this, percent, percent * 30);
            animator.startAnimation();
        } else {
            this.progress = percent;
            invalidate();
        }
    }

    /**
     * Stores the value without invalidating; the caller must request the redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
