package com.obveren.base.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obveren.base.widget.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone fields of the account screens: a ClearEditText whose listener calls
 * EditTextUtils.formatPhone on every edit.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneInputTest {

    private ClearEditText phone;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        phone = new ClearEditText(activity);
        activity.setContentView(phone);
        phone.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                seen.add(text);
                EditTextUtils.formatPhone(phone);
            }
        });
    }

    @Test
    public void typedNumberIsGroupedThreeFourFour() {
        for (char c : "13800138000".toCharArray()) {
            phone.getText().insert(phone.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("138 0013 8000", phone.getText().toString());
        assertEquals(13, phone.getSelectionEnd());
        assertEquals(11, seen.get(seen.size() - 1).replace(" ", "").length());
    }

    @Test
    public void editInTheMiddleKeepsTheCursorAfterTheSameDigit() {
        EditTextUtils.fillPhone(phone, "13800138000");
        assertEquals("138 0013 8000", phone.getText().toString());
        assertEquals(13, phone.getSelectionEnd());
        // backspace behind the 4th digit (the "0" after the first space): the rest moves up
        phone.setSelection(5);
        phone.getText().delete(4, 5);
        assertEquals("138 0138 000", phone.getText().toString());
        assertEquals(3, phone.getSelectionEnd());
    }

    @Test
    public void tapOnTheClearIconEmptiesTheField() {
        phone.requestFocus();
        phone.setText("138");
        phone.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        phone.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 40, 0));
        assertEquals("", phone.getText().toString());
    }
}
