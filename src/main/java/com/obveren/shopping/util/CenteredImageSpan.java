/*
 * ImageSpan that centers its drawable vertically on the text line. getSize reports line metrics
 * built around the drawable height, and draw shifts the canvas so the drawable sits midway between
 * the line's top and bottom.
 */
package com.obveren.shopping.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 使图像居中的扩展类
 */

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The reported metrics span drHeight/2 ± fontHeight/4. For example, a drawable 40 tall
            // with a font 32 tall gives top 12 and bottom 28, so ascent becomes -28 and descent
            // becomes 12.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The right bound is used as the width, which assumes the bounds start at x = 0.
        return rect.right;//宽度;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centers the drawable in the line box. For example, line top 0, line bottom 50 and
        // drawable bottom 40 give transY = 5.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        //转换画布
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
