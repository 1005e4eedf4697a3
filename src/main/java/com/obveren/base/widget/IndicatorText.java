/*
 * Keeps a text view showing the current page number over the page count. One listener is held in a
 * field so that it can be detached from one pager before it is attached to the next.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows which page of a pager is on screen as "page/count". The pager may repeat its pages
 * endlessly: page n shows as n % count + 1.
 */
public class IndicatorText extends AppCompatTextView {

    private ViewPager viewPager;
    private int count;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            show(position);
        }
    };

    public IndicatorText(Context context) {
        super(context);
    }

    public IndicatorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupWithViewPager(ViewPager viewPager, int count) {
        // Removing the same listener instance first stops an earlier pager from still updating
        // this text.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(listener);
        }
        this.viewPager = viewPager;
        this.count = count;
        viewPager.addOnPageChangeListener(listener);
        // Sets the text at once, because the listener fires only on later page changes.
        show(viewPager.getCurrentItem());
    }

    private void show(int position) {
        // With a count of 0 or less the text is left as it was, which also keeps % from dividing
        // by zero. For example, count 5 and position 12 give 12 % 5 + 1 = 3, shown as 3/5.
        if (count > 0) {
            setText((position % count + 1) + "/" + count);
        }
    }
}
