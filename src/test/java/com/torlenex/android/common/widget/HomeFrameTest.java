package com.torlenex.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFrameTest {

    @Test
    public void eachPageKeepsItsFragmentAndOnlyTheCurrentShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFrame frame = new HomeFrame(activity);
        frame.setId(0x7f0a0001);
        activity.setContentView(frame);
        List<Integer> made = new ArrayList<>();
        frame.setPageCount(3).setHost(activity).setFragmentFactory(index -> {
            made.add(index);
            return new Fragment();
        });
        assertEquals(-1, frame.getPageIndex());

        frame.setCurrentPage(1);
        Fragment second = frame.getFragment(1);
        frame.setCurrentPage(0);
        frame.setCurrentPage(1);
        assertSame(second, frame.getFragment(1));
        assertEquals("[1, 0]", made.toString());
        assertFalse(second.isHidden());
        assertTrue(frame.getFragment(0).isHidden());
        assertEquals(1, frame.getPageIndex());

        frame.releaseMemory();
        assertNull(frame.getFragment(0));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        frame.setPageCount(2);
        assertFalse(second.isAdded());
        assertEquals(-1, frame.getPageIndex());
    }
}
