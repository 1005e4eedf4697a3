/*
 * Drives the loading-state overlay through its real inflated layout inside a Robolectric activity.
 * Each test shows an error by server result code, then taps the overlay with synthetic touch
 * events. A field counts how often the reload callback runs. Network and server failures leave the
 * overlay tappable, and a tap puts it back into the loading text. An empty result disables it and
 * hides the click-to-refresh hint.
 */
package com.obveren.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.http.ServerResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingStateViewTest {

    private View overlay;
    private LoadingStateView state;
    /**
     * Incremented only by the reload callback; JUnit makes a new test instance per test, so it
     * starts at 0 each time.
     */
    private int reloads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent and then made the content view, so the overlay is the window's
        // root content and receives the dispatched touches directly.
        overlay = LayoutInflater.from(activity).inflate(R.layout.base_loading_state, null);
        activity.setContentView(overlay);
        state = LoadingStateView.create(overlay, new Runnable() {
            @Override
            public void run() {
                reloads++;
            }
        });
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at the same point (10, 10) forms a click rather than a
        // long press.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The click handler runs from a message posted to the main looper, so it must be idled
        // before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void networkErrorShowsTheMessageAndATapReloadsOnce() {
        state.showError(ServerResultCode.NETWORK_ERROR, "网络不可用");
        assertEquals("网络不可用", text(R.id.commonLoadingTxt));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.commonClickToRefreshTxt).getVisibility());
        tap();
        // The first tap already switched the overlay back to loading, so this second tap must not
        // reload again; that is why the count is 1.
        tap();
        assertEquals(1, reloads);
        assertEquals("努力加载中~", text(R.id.commonLoadingTxt));
        state.hide();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void emptyResultCannotBeTappedToReload() {
        state.showError(ServerResultCode.NO_DATA, "暂无数据");
        // The empty-result state disables the overlay itself, so the tap below is ignored and the
        // counter stays 0.
        assertFalse(overlay.isEnabled());
        assertEquals(View.GONE, overlay.findViewById(R.id.commonClickToRefreshTxt).getVisibility());
        tap();
        assertEquals(0, reloads);
        assertTrue(((ImageView) overlay.findViewById(R.id.commonLoadingImageView)).getDrawable() != null);
    }

    @Test
    public void failedReloadAfterAnEmptyResultCanBeTappedAgain() {
        state.showError(ServerResultCode.NO_DATA, "暂无数据");
        // A later failure has to re-enable the overlay that the empty result disabled; otherwise
        // this tap would be ignored.
        state.showError(ServerResultCode.SERVER_DOWN, "服务器有点忙");
        tap();
        assertEquals(1, reloads);
    }
}
