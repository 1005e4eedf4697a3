/*
 * Builds a vertical column with a 100 px view over a RemainingHeightLayout, lets the screen's
 * first layout run, and checks that the layout's height is the column's height less 100.
 */
package com.torlenex.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A layout that takes the height left below its sibling. */
@RunWith(RobolectricTestRunner.class)
public class RemainingHeightLayoutTest {

    @Test
    public void onAScreensFirstLayoutItFillsTheHeightLeftBelowItsSibling() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(screen);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(screen), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        RemainingHeightLayout rest = new RemainingHeightLayout(screen);
        column.addView(rest, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setContentView(column);
        // Advances the main looper's clock by one second, so work the layout posts or delays
        // within that time runs before the heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Worked example: an 800 px column must leave the layout 700 px.
        assertEquals(column.getHeight() - 100, rest.getHeight());
    }
}
