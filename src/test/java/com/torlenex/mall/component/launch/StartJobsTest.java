/*
 * Runs the app's start flows under Robolectric against the server from TestServer.start: the
 * first-start guide, the launch ad with its countdown, skipping an ad whose interval is 0, the
 * main screen's tabs and page selection, maintenance, the activity layer dialog and the
 * double-back exit. Started activities are not launched for the test; each started intent is taken
 * from the application's shadow and built with next. Asynchronous work is awaited with waitFor,
 * which alternates sleeps with main-looper runs. Each ad test starts LaunchActivity twice, the
 * first time only to fetch and cache the ad that the second start shows.
 */
package com.torlenex.mall.component.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.shopping.component.cart.ShoppingBagFragment;
import com.obveren.shopping.component.category.TrcCategoryLv1Fragment;
import com.obveren.shopping.component.firstpage.HomeFrameFragment;
import com.obveren.shopping.component.firstpage.discover.PieceSaleFragment;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.widget.HomeFrame;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.component.main.MaintenanceFragment;
import com.torlenex.mall.component.main.TrcMainActivity;
import com.torlenex.mall.widget.ActivityLayerDialog;
import com.torlenex.mall.component.user.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.TestServer;

/** The app's start: guide, launch ad, the main screen's tabs, maintenance and exit, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, sleeping 20 ms and then running main-looper work, so about 10 seconds
     * at most. It fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the activity the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> expected) throws Exception {
        // Consumes one started intent recorded on the application. It must exist and name the
        // expected class before the activity is built from it and taken through setup.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself, or
     * null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Goes through the router, so it also checks that the URI resolves to TrcMainActivity.
     */
    private TrcMainActivity openMain(String uri) throws Exception {
        Router.from(app).go(uri);
        return next(TrcMainActivity.class);
    }

    /** Waits until the ad that this start fetched is cached for the next one. */
    private static void waitForCachedAd() throws InterruptedException {
        // A one-slot array lets the value outlive the callback; the callback keeps the earlier
        // value when it is given null.
        Object[] ad = new Object[1];
        waitFor(() -> {
            // The cache key is read again on every poll until some callback has delivered a
            // non-null value.
            DataCache.get(data -> ad[0] = data != null ? data : ad[0], "LAUNCH_ACTIVITY_PAGE_INFO");
            return ad[0] != null;
        });
    }

    @Test
    public void theFirstStartShowsTheGuideWhoseLastPageOpensMain() throws Exception {
        // True means the guide for this version has not been shown yet, which is the state of a
        // first start.
        assertTrue(AppConfig.checkGuidePageVersion());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        GuideActivity guide = next(GuideActivity.class);
        // shown once for this version
        assertFalse(AppConfig.checkGuidePageVersion());

        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Four pages, so index 3 is the last one, and its button opens main.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Lets the page change settle before the button is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        find(pager, Button.class).performClick();
        next(TrcMainActivity.class);
        // The guide finishes itself after starting main.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLaterStartShowsTheAdTheServerGaveWithItsCountdownAndSkipOpensMain() throws Exception {
        // the guide was seen at an earlier start; this start fetches the ad and caches it with its image
        UserConfig.setGuidePageVersion(AppConfig.getMemoryCache());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitForCachedAd();
        // The first start only fetched and cached the ad. Its started intents are cleared so that
        // next sees only the second start's.
        shadowOf(app).clearNextStartedActivities();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView countDown = launch.findViewById(R.id.tvCountDown);
        // Accepts any remaining second from 1 to 3 after "跳过", since the countdown may already
        // have ticked before the check.
        waitFor(() -> countDown.getVisibility() == View.VISIBLE && countDown.getText().toString().matches("跳过 [1-3]"));
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ivLaunch).getVisibility());
        countDown.performClick();
        next(TrcMainActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void anAdWithoutATimeIntervalIsSkipped() throws Exception {
        // An interval of "0" in the seeded ad makes the second start open main without showing the
        // countdown.
        server().state.seed("launchPage").getAsJsonObject().addProperty("timeInterval", "0");
        UserConfig.setGuidePageVersion(AppConfig.getMemoryCache());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitForCachedAd();
        shadowOf(app).clearNextStartedActivities();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A single idle is enough here, because main is started without waiting on any countdown.
        shadowOf(Looper.getMainLooper()).idle();
        next(TrcMainActivity.class);
        assertTrue(launch.isFinishing());
    }

    /**
     * Gives the tests access to the server's state, so they can change a seed entry before
     * starting an activity.
     */
    private static MallServer server() throws Exception {
        return TestServer.start();
    }

    @Test
    public void mainShowsTheServersTabBarAndEachTabOpensItsPage() throws Exception {
        TrcMainActivity main = openMain("trmall://main");
        RecyclerView tabBar = main.findViewById(R.id.recycleTabBar);
        String[] titles = {"首页", "分类", "拼团", "购物袋", "我的"};
        // Waits until the adapter holds the server's five tabs and the second one is bound with
        // its title.
        waitFor(() -> tabBar.getAdapter().getItemCount() == 5 && "分类".equals(tabTitle(tabBar, 1)));
        Class<?>[] pages = {HomeFrameFragment.class, TrcCategoryLv1Fragment.class, PieceSaleFragment.class,
                ShoppingBagFragment.class, MineFragment.class};
        HomeFrame frame = main.findViewById(R.id.mainViewpager);
        // Tabs are clicked from last to first, so every click, even the final one on tab 0, moves
        // away from the page shown before it.
        for (int i = pages.length - 1; i >= 0; i--) {
            assertEquals(titles[i], tabTitle(tabBar, i));
            tabBar.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.llTabBar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, frame.getPageIndex());
            Fragment page = frame.getFragment(i);
            assertTrue(pages[i].isInstance(page));
            // Each tab's page must be the expected fragment type and visible after its click.
            assertTrue(page.isVisible());
        }
    }

    private static String tabTitle(RecyclerView tabBar, int i) {
        // Measuring and laying out in a 1000 by 100 box makes RecyclerView bind its view holders;
        // a position that is still not laid out gives null here.
        tabBar.measure(0, 0);
        tabBar.layout(0, 0, 1000, 100);
        RecyclerView.ViewHolder h = tabBar.findViewHolderForAdapterPosition(i);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tvTabBarTitle)).getText().toString();
    }

    @Test
    public void aPageInTheRouteSelectsItsTabAndAnUnknownOneTheFirst() throws Exception {
        Router.from(app).go("trmall://main?page=shoppingbag");
        ActivityController<TrcMainActivity> main =
                Robolectric.buildActivity(TrcMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        HomeFrame frame = main.get().findViewById(R.id.mainViewpager);
        // page=shoppingbag selects the shopping bag tab only after the tab bar loads, so the test
        // waits for it.
        waitFor(() -> frame.getFragment(frame.getPageIndex()) instanceof ShoppingBagFragment);

        Router.from(app).go("trmall://main?page=nothing");
        // newIntent delivers the second route to the running activity, and the unknown page value
        // selects index 0.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(0, frame.getPageIndex());
    }

    @Test
    public void maintenanceOnTheServerCoversMainWithTheMaintenancePage() throws Exception {
        // Setting the maintenance status to "1" before main opens makes main show the maintenance
        // container.
        server().state.seed("maintenance").getAsJsonObject().addProperty("status", "1");
        TrcMainActivity main = openMain("trmall://main");
        waitFor(() -> main.findViewById(R.id.flMaintenancePage).getVisibility() == View.VISIBLE);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMaintenancePage) instanceof MaintenanceFragment);
    }

    @Test
    public void mainShowsTheServersLayerAndALaterAnswerForItLeavesItUp() throws Exception {
        Router.from(app).go("trmall://main");
        // Main is also given window focus after setup, before the test waits for the layer dialog.
        TrcMainActivity main = Robolectric.buildActivity(TrcMainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivityLayerDialog && ShadowDialog.getLatestDialog().isShowing());
        // the home page asks again (a tap on its tab, the server's tab bar): shown today, it stays
        RecyclerView tabBar = main.findViewById(R.id.recycleTabBar);
        tabBar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llTabBar).performClick();
        // Fifty rounds of a 20 ms sleep and a looper idle give the second answer about a second to
        // arrive; the dialog must still be showing after them.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinASecondExitsAndOnceOnlyWarns() throws Exception {
        FragmentActivity main = openMain("trmall://main");
        // The first back press only shows the toast; the second one, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertEquals("双击退出泰然城!!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
