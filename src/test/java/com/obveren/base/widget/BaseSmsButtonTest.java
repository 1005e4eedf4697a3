/*
 * Checks the SMS-code button's countdown by advancing Robolectric's main-looper clock in whole
 * seconds. Disabling the button starts a 60-second countdown shown in its text, and the button
 * enables itself again when it ends. Reporting a failed send through setSmsCodeFailed(false) ends
 * the countdown at once. No later tick may then rewrite the text or disable the button again.
 */
package com.obveren.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseSmsButtonTest {

    private BaseSmsButton button;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new BaseSmsButton(activity);
        activity.setContentView(button);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sentCodeCountsDownSixtySecondsThenAllowsAnotherRequest() {
        assertEquals("获取验证码", button.getText().toString());
        // Disabling the button is what starts the countdown; the text shows 60 at once, before any
        // tick.
        button.setEnabled(false);
        assertEquals("60s后重新获取", button.getText().toString());
        // After 59 of the 60 seconds the text must read 1 second left (60 − 59), and the button is
        // still disabled.
        idle(59);
        assertFalse(button.isEnabled());
        assertEquals("1s后重新获取", button.getText().toString());
        idle(1);
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void failedSendStopsTheCountdownAtOnce() {
        button.setEnabled(false);
        idle(10);
        // Ten seconds in, the countdown still had 50 seconds left; the failure call must cancel it
        // immediately.
        button.setSmsCodeFailed(false);
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
        // Running well past the original end shows that no pending tick survives to change the
        // text or state.
        idle(60);
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }
}
