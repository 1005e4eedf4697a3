/*
 * Checks that a second TipToast on the same activity, shown after the first has appeared and faded
 * out, puts its own message on screen and not the first one's.
 */
package com.torlenex.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The tip that fades in above the bottom of a screen. */
@RunWith(RobolectricTestRunner.class)
public class TipToastTest {

    @Test
    public void aSecondTipOnTheSameScreenShowsItsOwnMessage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        TipToast.getInstance(screen, "已复制", TipToast.SHORT_DURATION).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // shown, then faded out

        TipToast.getInstance(screen, "已收藏", TipToast.SHORT_DURATION).show();
        // The last child of the content frame is read as the tip's text view, so the newest tip is
        // expected to be added on top.
        assertEquals("已收藏", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
    }
}
