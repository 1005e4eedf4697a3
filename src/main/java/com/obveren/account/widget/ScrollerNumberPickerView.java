/*
 * Draws a vertical list of strings with the selected one centred between two divider lines, and
 * moves the selection by dragging. While the finger moves, the list is only shifted by the drag
 * distance and onSelecting fires. On release the distance is rounded to whole rows and the new
 * index is clamped to the list; onSelected fires only when the index changed. setData and
 * setDefault change the selection without calling back.
 */
package com.obveren.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：一列文字，中间一行为选中项；上下拖动换选中项，松手时回调onSelected
 */
public class ScrollerNumberPickerView extends View {

    public interface OnPickerSelectListener {
        /**
         * 松手后选中项变了
         */
        void onSelected(int position);

        /**
         * 正在拖动
         */
        void onSelecting();
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40dp, converted once with the screen density; the preferred height is five rows.
     */
    private final float rowHeight;
    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    private boolean enable = true;
    private float downY;
    private float dragOffset;
    private OnPickerSelectListener listener;

    public ScrollerNumberPickerView(Context context) {
        this(context, null);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 不可用时不响应拖动，文字变灰
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public void setData(ArrayList<String> list) {
        data = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        // Keeps the old index if it still fits and clamps it otherwise; with an empty list, size −
        // 1 is −1 and the result is 0.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        invalidate();
    }

    /**
     * 选中第index项，不回调
     */
    public void setDefault(int index) {
        selected = Math.max(0, Math.min(index, data.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnPickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Half of descent plus ascent is negative, so subtracting it moves the baseline down and
        // centres the text vertically on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            // Each row sits a whole number of rows from the centre, plus the live drag offset;
            // rows more than one row off-screen are skipped.
            float y = centerY + (i - selected) * rowHeight + dragOffset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            paint.setColor(!enable ? Color.LTGRAY : i == selected ? Color.parseColor("#333333") : Color.GRAY);
            canvas.drawText(data.get(i), getWidth() / 2f, y - textOffset, paint);
        }
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false makes a disabled or empty picker ignore the whole gesture.
        if (!enable || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                if (listener != null) {
                    listener.onSelecting();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up moves to later items: with 40px rows, a finger going from y=300 to
                // y=210 gives round(90/40) = 2, so the index becomes selected + 2 before clamping.
                int moved = Math.round((downY - event.getY()) / rowHeight);
                int index = Math.max(0, Math.min(selected + moved, data.size() - 1));
                // Cleared on every release, so the list snaps back to the row grid even when the
                // index does not change.
                dragOffset = 0;
                invalidate();
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onSelected(index);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
