/*
 * Draws a column of letters, one equal-height cell each, and maps touch height to a letter index.
 * The chosen index is shared by drawing and touch: a touch sets it and reports the letter once per
 * change, and lifting the finger clears it. setData replaces the letters and drops any selection.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The index letters down the side of the brand list. Touching or dragging over a letter reports
 * it to the listener and shows it in the popup text view until the finger is lifted.
 */
public class ListSideBar extends View {

    public interface LetterChangeListener {
        void onLetterChanged(String letter);
    }

    private List<String> letters = new ArrayList<>();
    private LetterChangeListener listener;
    private TextView popup;
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListSideBar(Context context) {
        super(context);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> letters) {
        // A null list becomes empty, so onDraw and onTouchEvent can call isEmpty without a null
        // check.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        // The old index may be past the end of the new list, so the selection is cleared.
        chosen = -1;
        invalidate();
    }

    public void setTextView(TextView popup) {
        this.popup = popup;
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Example: a 260 px bar with 26 letters gives 10 px cells. The text size is then min(8 px,
        // 12 sp).
        float cell = (float) getHeight() / letters.size();
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#E60A30") : Color.parseColor("#666666"));
            // The baseline sits at 0.8 of each cell, so letter 3 in 10 px cells is drawn at y =
            // 38.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no letters leaves the touch unconsumed, so no later events of the
        // gesture arrive here.
        if (letters.isEmpty()) return false;
        // Example: y = 125 on a 260 px bar with 26 letters gives (int) 12.5, which is 12. A
        // slightly negative y truncates to 0, and y below the bottom gives an index too large; the
        // range check drops it.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (popup != null) popup.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < letters.size()) {
            chosen = index;
            if (listener != null) listener.onLetterChanged(letters.get(index));
            if (popup != null) {
                popup.setText(letters.get(index));
                popup.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming the event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
