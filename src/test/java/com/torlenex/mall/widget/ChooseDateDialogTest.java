/*
 * Opens the date dialog on a fresh activity, drags its three wheels far up, submits, and checks
 * that the date handed to the listener is not after today. drag feeds one down, move and up
 * sequence to a wheel; the listener joins the three labels into a date that LocalDate.parse reads.
 */
package com.torlenex.mall.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.torlenex.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The birthday picker (ChooseDateDialog on its number wheels): no date after today. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDateDialogTest {

    /** Drags a wheel up by {@code rows} rows of 40dp, as a finger would. */
    public static void drag(View wheel, int rows) {
        // Worked example: rows 3 at density 1.5 gives a 60 px row, so the finger moves 180 px,
        // from y 500 to y 320.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 500 - rows * row, 0));
    }

    @Test
    public void aDateAfterTodayFallsBackToToday() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChooseDateDialog dialog = ChooseDateDialog.newDialogFragment();
        String[] picked = new String[1];
        // picked is a one-element array so the lambda can write to it; labels such as 2030年, 12月
        // and 31日 become 2030-12-31.
        dialog.setListener((y, m, d) -> picked[0] = y.replace("年", "-") + m.replace("月", "-") + d.replace("日", ""));
        dialog.show(activity.getSupportFragmentManager(), "");
        // show commits a fragment transaction that runs later on the main looper; idling it makes
        // getDialog return the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();

        // The wheels are found under the ids province, city and county; dragging them 3, 11 and 30
        // rows aims past today, which the dialog must bring back.
        drag(shown.findViewById(R.id.province), 3);
        drag(shown.findViewById(R.id.city), 11);
        drag(shown.findViewById(R.id.county), 30);
        shown.findViewById(R.id.dlgSubmit).performClick();

        assertNotNull(picked[0]);
        // The picked string is the message, so a failing run names the date it got.
        assertFalse(picked[0] + " is after today", LocalDate.parse(picked[0]).isAfter(LocalDate.now()));
    }
}
