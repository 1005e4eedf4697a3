/*
 * Checks that FragmentHostActivity shows a fragment passed through its intent, finds it by its
 * class name as tag, and is closed by the toolbar back button. PageFragment sets the toolbar title
 * from its arguments, so the title on screen shows that the arguments arrived. The other tests
 * start a second activity from the same intent and recreate one, showing that the fragment is
 * rebuilt from its class and arguments rather than reused.
 */
package com.obveren.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.utils.ToolbarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostActivityTest {

    /**
     * Public and static with a no-argument constructor, as Android requires of a fragment it
     * re-creates from its class name.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        protected Integer getLayoutId() {
            return R.layout.base_toolbar;
        }

        @Override
        protected void initViews(View rootView) {
            // Reads the title from the arguments, so a fragment rebuilt without its arguments
            // would fail here.
            ToolbarHelper.setTitleWithBack(getArguments().getString("title"), this);
        }
    }

    private static Intent intentFor(PageFragment page) {
        Bundle args = new Bundle();
        args.putString("title", "我的订单");
        page.setArguments(args);
        // The same intent is reused in one test to start a second activity, which must rebuild the
        // fragment from it.
        return FragmentHostActivity.createIntent(RuntimeEnvironment.getApplication(), page);
    }

    @Test
    public void hostsTheFragmentAndItsBackButtonClosesTheScreen() {
        PageFragment page = new PageFragment();
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class, intentFor(page)).setup().get();
        assertSame(page, activity.getSupportFragmentManager().findFragmentByTag(PageFragment.class.getName()));
        assertEquals("我的订单", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        activity.findViewById(R.id.toolbar_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenRebuildsTheFragmentFromItsClassAndArguments() {
        PageFragment page = new PageFragment();
        Intent intent = intentFor(page);
        // The first activity is thrown away; the second, built from the same intent, must get a
        // new instance with the same arguments.
        Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        FragmentHostActivity again = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        Fragment rebuilt = again.getSupportFragmentManager().findFragmentByTag(PageFragment.class.getName());
        assertNotSame(page, rebuilt);
        assertEquals("我的订单", ((TextView) again.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void recreatedScreenClosesOnBack() {
        ActivityController<FragmentHostActivity> screen =
                Robolectric.buildActivity(FragmentHostActivity.class, intentFor(new PageFragment())).setup();
        // Recreate destroys the activity and builds it again from saved state, after which back
        // must still close it.
        screen.recreate();
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
    }
}
