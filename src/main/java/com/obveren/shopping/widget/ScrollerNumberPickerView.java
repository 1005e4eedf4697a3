/*
 * Wheel picker: every text is drawn relative to the selected index, shifted by the current drag
 * offset. A touch drag changes only the offset. On release, the offset is rounded to whole rows,
 * the selected index moves by that many rows and is clamped to the list, and the listener gets the
 * new index. setData and setDefault change the selection without notifying.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts (the province, city and county of the address picker). The selected
 * text sits in the middle row; dragging moves the wheel, and on release it settles on the nearest
 * row and reports its index. A disabled wheel ignores touches and draws its texts grey.
 */
public class ScrollerNumberPickerView extends View {

    public interface OnSelectListener {
        void onSelect(int id);

        void onReset();
    }

    /**
     * The view's height is divided into this many rows.
     */
    private static final int VISIBLE_ROWS = 5;

    private List<String> data = new ArrayList<>();
    private int selected;
    private boolean enabled = true;
    private float downY;
    /**
     * Pixels dragged since ACTION_DOWN, positive downwards; it is 0 whenever no drag is in
     * progress.
     */
    private float offset;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollerNumberPickerView(Context context) {
        super(context);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Selects a row without reporting it. */
    public void setDefault(int index) {
        // An out-of-range index is ignored, leaving the selection unchanged.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Using at least 1 px keeps the row height above zero before layout. Example: a height of
        // 250 gives 50 px rows.
        return Math.max(getHeight(), 1) / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(row * 0.45f);
        for (int i = 0; i < data.size(); i++) {
            // Example: height 250, selected 3, row i = 5, offset -20 gives a centre of 125 + 2 *
            // 50 - 20 = 205.
            float centre = getHeight() / 2f + (i - selected) * row + offset;
            // Rows more than one row outside the view are skipped; a partly visible row is still
            // drawn.
            if (centre < -row || centre > getHeight() + row) continue;
            // Within half a row of the centre counts as the middle row, which gets the darker
            // colour.
            boolean middle = Math.abs(centre - getHeight() / 2f) < row / 2;
            paint.setColor(!enabled ? Color.parseColor("#CCCCCC") : middle ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Shifting the baseline down by a third of the text size places the glyphs roughly
            // centred on the row.
            canvas.drawText(data.get(i), getWidth() / 2f, centre + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel returns false, so it receives no further events of the
        // gesture.
        if (!enabled || data.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops a parent, such as a scroll view, from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is the total distance since the finger went down, not a per-event
                // step.
                offset = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: an offset of 120 px with 50 px rows gives round(2.4) = 2, so selected
                // moves back 2. Dragging down brings earlier rows to the middle. From selected 1,
                // moving 3 rows clamps to 0.
                int moved = Math.round(offset / rowHeight());
                selected = Math.max(0, Math.min(data.size() - 1, selected - moved));
                offset = 0;
                invalidate();
                // Fires on every release or cancel, including a tap with no movement, which
                // reports the unchanged index.
                if (listener != null) listener.onSelect(selected);
                break;
        }
        return true;
    }
}
