/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus, text and
 * setClearIcon, all through updateClearIcon. A finger lifted over the right padding while the icon
 * shows empties the field. Every text change is forwarded as a String to an optional listener.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obveren.base.R;

/**
 * An input field with a clear icon at its right end: the icon shows while the field has focus and
 * holds text, and a tap on it empties the field. Each edit is reported as the whole text.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Set in init; the null check in onFocusChanged covers a focus change that arrives before init
     * has run.
     */
    private Drawable clearDrawable;
    /**
     * The icon is allowed by default; setClearIcon(false) hides it whatever the focus or text.
     */
    private boolean clearIconEnabled = true;
    private AfterTextChangedListener afterTextChangedListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.base_ic_edit_clear);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit, so the icon appears with the first character and goes when
                // the field is emptied.
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the setText("") of an icon tap, with an empty string.
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(s.toString());
                }
            }
        });
        // Sets the starting state: hidden, unless the field is already focused and holds text.
        updateClearIcon();
    }

    /**
     * Whether the clear icon may show at all.
     */
    public void setClearIcon(boolean enabled) {
        clearIconEnabled = enabled;
        updateClearIcon();
    }

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        this.afterTextChangedListener = listener;
    }

    private boolean isClearIconShown() {
        // All three conditions must hold: allowed, focused and not empty.
        return clearIconEnabled && isFocused() && length() > 0;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are put back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], isClearIconShown() ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right padding counts the icon and its padding. With a width of 600 and 80 of total
        // right padding, a lift at x 520 or more clears the field. Only the up event is tested;
        // the down goes to super.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Setting the text triggers the watcher, which hides the icon and reports the empty
            // text.
            setText("");
            // Consumes the up event, so super does not also handle it as a tap in the text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives the full text after each change, not just the changed part.
     */
    public interface AfterTextChangedListener {
        void afterTextChanged(String text);
    }
}
