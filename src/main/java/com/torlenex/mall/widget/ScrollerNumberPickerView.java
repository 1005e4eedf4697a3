/*
 * Draws up to five text rows centered on the selected index, which is the view's only scrolling
 * state. A drag turns the finger's vertical distance from the down point into a whole number of
 * rows. moveTo adds those rows to the index held at touch-down and clamps the result to the data.
 * onDraw reads selected. The listener hears each changed row while the finger moves and the final
 * row on lift. setData keeps the current index while it is still in range.
 */
package com.torlenex.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of text rows (40dp each) with one selected in the middle. Dragging moves the rows one row height at a
 * time (onSelecting while the finger moves); lifting the finger settles on a row (onSelected).
 * setDefault selects a row without a callback. Disabled, it ignores touches.
 */
public class ScrollerNumberPickerView extends View {

    private static final int SHOWN_ROWS = 5;

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    private boolean enable = true;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private float downY;
    private int downSelected;

    public ScrollerNumberPickerView(Context context) {
        this(context, null);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height and text size scale with display density; for example, 40dp is 120px at
        // density 3.
        rowHeight = (int) (40 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // Clamps the old selection into the new range. With empty data it becomes 0, the max of 0
        // and -1.
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows, 200dp, but resolveSize lets an exact or smaller parent limit
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also refuses ACTION_DOWN, so the rest of that gesture never
        // arrives.
        if (!enable || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moveTo(event.getY()) && listener != null) {
                    listener.onSelecting(selected, data.get(selected));
                }
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getY());
                if (listener != null) {
                    // onSelected fires on every lift, even when the row did not change.
                    listener.onSelected(selected, data.get(selected));
                }
                return true;
            default:
                return true;
        }
    }

    /** Dragging down shows earlier rows; returns whether the selection changed. */
    private boolean moveTo(float y) {
        // Upward drags give positive rows. For example, with 120px rows a 250px upward drag rounds
        // 2.08 to 2 and moves two rows later.
        int rows = Math.round((downY - y) / rowHeight);
        int index = Math.max(0, Math.min(data.size() - 1, downSelected + rows));
        boolean changed = index != selected;
        selected = index;
        invalidate();
        return changed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        // i runs from -2 to 2; positions beyond either end of the data stay blank.
        for (int i = -SHOWN_ROWS / 2; i <= SHOWN_ROWS / 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the baseline roughly centers the text on each
            // row's middle line.
            canvas.drawText(data.get(index), getWidth() / 2f, middle + i * rowHeight + paint.getTextSize() / 3, paint);
        }
    }
}
