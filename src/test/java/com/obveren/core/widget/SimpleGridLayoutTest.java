package com.obveren.core.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleGridLayoutTest {

    @Test
    public void childrenFillRowsOfEqualCellsAndRowsAreAsHighAsTheirHighestChild() {
        SimpleGridLayout grid = new SimpleGridLayout(RuntimeEnvironment.getApplication());
        int[] heights = {40, 60, 50, 30};
        for (int h : heights) {
            grid.addView(new View(grid.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        grid.setColumn(3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 300, grid.getMeasuredHeight());
        assertEquals(90, grid.getMeasuredHeight());
        assertEquals(100, grid.getChildAt(0).getWidth());
        assertEquals(200, grid.getChildAt(2).getLeft());
        assertEquals(0, grid.getChildAt(3).getLeft());
        assertEquals(60, grid.getChildAt(3).getTop());
    }
}
