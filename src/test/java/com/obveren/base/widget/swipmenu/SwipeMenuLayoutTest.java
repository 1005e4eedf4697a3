package com.obveren.base.widget.swipmenu;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuLayoutTest {

    private SwipeMenuLayout row;
    private final List<Boolean> states = new ArrayList<>();

    @Before
    public void setUp() {
        row = new SwipeMenuLayout(RuntimeEnvironment.getApplication());
        row.addView(new View(row.getContext()), new ViewGroup.LayoutParams(400, 100));
        row.addView(new View(row.getContext()), new ViewGroup.LayoutParams(100, 100));
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 400, 100);
        row.setOpenStateListener(new SwipeMenuLayout.OnOpenStateListener() {
            @Override
            public void onOpenStateChanged(boolean open) {
                states.add(open);
            }
        });
    }

    private void swipeLeft(int distance) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int x = 290; x >= 300 - distance; x -= 10) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 - distance, 50, 0));
    }

    @Test
    public void swipeOverHalfTheMenuOpensItAndCloseMenuShutsIt() {
        swipeLeft(90);
        assertEquals(100, row.getScrollX());
        row.closeMenu();
        assertEquals(0, row.getScrollX());
        assertEquals("[true, false]", states.toString());
    }

    @Test
    public void shortSwipeSnapsBackAndDisabledRowDoesNotMove() {
        swipeLeft(40);
        assertEquals(0, row.getScrollX());
        row.setSwipeEnable(false);
        swipeLeft(200);
        assertEquals(0, row.getScrollX());
        assertEquals(0, states.size());
    }
}
