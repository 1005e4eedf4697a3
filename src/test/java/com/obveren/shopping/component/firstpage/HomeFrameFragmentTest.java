/*
 * Runs the home tab inside a host activity under Robolectric against a server started once per
 * class, whose state is reset before each test. setUp repeats the app's startup steps and installs
 * a router transformer that records every opened URL into opened; tearDown removes it. Tests wait
 * through waitUntil, which alternates real sleeps with advancing the paused main looper so that
 * both network threads and posted UI work make progress. They then read the channel tabs, each
 * channel's module list and grid spans, the favourite state stored on the server, and the tab
 * order edited on the reorder screen.
 */
package com.obveren.shopping.component.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.firstpage.channel.ChannelFragment;
import com.obveren.shopping.component.firstpage.channel.holder.BannerHolder;
import com.obveren.shopping.component.firstpage.channel.holder.CustomToolbarHolder;
import com.obveren.shopping.component.firstpage.channel.holder.Pic1Holder;
import com.obveren.shopping.component.firstpage.channel.holder.SingleItemHolder;
import com.obveren.shopping.component.firstpage.channel.holder.SpecialSelect1Holder;
import com.obveren.shopping.component.firstpage.rank.TabRankFragment;
import com.obveren.shopping.component.firstpage.rank.adapter.ItemMoveCallback;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.TestServer;

/** The home tab against the stand-in server: its channels, their modules, the tab grid, favourites, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFrameFragmentTest {
    /**
     * Shared by all tests in the class; setUp resets its state so seeds and favourites from one
     * test don't reach the next.
     */
    private static MallServer server;
    /**
     * URLs the router was asked to open during the current test; JUnit makes a new instance for
     * each test, so the list starts empty.
     */
    private final List<String> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.state.reset();
        // what MallApplication.onCreate does before any request
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        // The client is initialised only when the holder has none, so later tests reuse the one an
        // earlier test made.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RouterConfig.getInstance().setTransformer(r -> {
            opened.add(r.getUrl());
            return r;
        });
    }

    @After
    public void tearDown() {
        // Clears the recording transformer so other test classes route normally.
        RouterConfig.getInstance().setTransformer(null);
    }

    /**
     * Polls up to 1500 times at 20 ms, about 30 s in all: each round sleeps so background requests
     * can finish, then advances the main looper by the same 20 ms so posted and delayed callbacks
     * run. The final assertTrue turns a timeout into a failure instead of a silent return.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals
     * compares against the CharSequence itself, so styled text still matches. Returns null when
     * nothing matches.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for four tabs, the number of channels the seeded home data has, so callers get a home
     * whose channel list has arrived.
     */
    private HomeFrameFragment openHome() throws InterruptedException {
        HomeFrameFragment home = HomeFrameFragment.newInstance();
        Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(RuntimeEnvironment.getApplication(), home)).setup();
        waitUntil(() -> tabs(home).getTabCount() == 4);
        return home;
    }

    private static TabLayout tabs(HomeFrameFragment home) {
        return home.getView().findViewById(R.id.home_tabLayout);
    }

    private static ViewPager pager(HomeFrameFragment home) {
        return home.getView().findViewById(R.id.home_viewPager);
    }

    /**
     * Tests wait on the view of the fragment returned here, so they depend on getItem handing back
     * the fragment the pager shows.
     */
    private static Fragment page(HomeFrameFragment home, int index) {
        return ((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(index);
    }

    /** The channel's module list once its modules have come. */
    private static RecyclerView modules(Fragment channel) throws InterruptedException {
        // An adapter with no modules still counts one item, the footer, so a count above 1 means
        // modules have arrived.
        waitUntil(() -> channel.getView() != null
                && ((RecyclerView) channel.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        RecyclerView list = channel.getView().findViewById(R.id.recyclerView);
        // A final idle lets the list lay out and bind its rows, so
        // findViewHolderForAdapterPosition and findText can see them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into "null" rather than throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void homeShowsTheServersChannelTabsAndTheFirstChannelsModules() throws Exception {
        HomeFrameFragment home = openHome();
        assertEquals(List.of("精选", "美妆", "母婴", "活动"), titles(tabs(home)));
        assertEquals("搜索你想要的商品", ((TextView) home.getView().findViewById(R.id.home_search)).getText().toString());

        RecyclerView list = modules(page(home, 0));
        // 7 modules, the first page of the tab grid (4 of 6 beauty goods), the footer
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof BannerHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof CustomToolbarHolder);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof SingleItemHolder);
        assertNotNull(findText(list, "保湿精华液 30ml"));
        assertNotNull(findText(list, "¥99"));
        assertNotNull(findText(list, "新人专享拼团上线"));
    }

    @Test
    public void tappingOrSwipingToAChannelShowsItsContent() throws Exception {
        HomeFrameFragment home = openHome();
        // Selecting a tab moves the pager, and below, moving the pager selects the tab: the two
        // stay in step both ways.
        tabs(home).getTabAt(1).select();
        assertEquals(1, pager(home).getCurrentItem());
        RecyclerView beauty = modules(page(home, 1));
        assertTrue(beauty.findViewHolderForAdapterPosition(0) instanceof SpecialSelect1Holder);
        assertNotNull(findText(beauty, "护肤专场"));

        pager(home).setCurrentItem(2);
        assertEquals(2, tabs(home).getSelectedTabPosition());
        RecyclerView baby = modules(page(home, 2));
        assertTrue(baby.findViewHolderForAdapterPosition(0) instanceof Pic1Holder);
        assertNotNull(findText(baby, "宝宝好物"));

        // a channel with a link is its H5 page
        pager(home).setCurrentItem(3);
        // A channel with a link is a HomeWebFragment, and its WebView's last loaded URL must be
        // the server's file for that channel.
        HomeWebFragment web = (HomeWebFragment) page(home, 3);
        waitUntil(() -> web.getView() != null);
        assertEquals(server.url() + "files/home_activity.html",
                shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * A shorter screen than the class default, so the end of the grid lies off screen and has to
     * be scrolled to.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingToTheEndOfTheTabGridLoadsItsNextPageAndAnotherTabLoadsItsOwn() throws Exception {
        HomeFrameFragment home = openHome();
        Fragment channel = page(home, 0);
        RecyclerView list = modules(channel);
        // the modules and the footer take the whole width, the goods one column each
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // With 7 modules at positions 0 to 6, four goods at 7 to 10 and the footer at 11 on two
        // columns, a module or the footer spans 2 and each good spans 1.
        assertEquals(List.of(2, 2, 1, 1, 2), List.of(spans.getSpanSize(5), spans.getSpanSize(6), spans.getSpanSize(7),
                spans.getSpanSize(10), spans.getSpanSize(11)));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // A smooth scroll advances through posted frames, so the looper is run two seconds for it
        // to reach the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the second and last page: 6 goods, and the footer says there is no more
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        // Position 13 is the footer; scrolling there brings the last goods and the no-more footer
        // into view.
        list.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(findText(list, "卸妆水 500ml"));
        assertNotNull(findText(list, "别拉了，我是有底线的~"));

        // Tapping another label in the grid's own tabs replaces the goods in the same list: 11 is
        // the 7 modules, 3 goods and the footer.
        findText(channel.getView(), "母婴").performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(findText(list, "宝宝湿巾 80抽"));
    }

    @Test
    public void favouritingAsksForLoginWhenLoggedOutAndIsSavedOnTheServerWhenLoggedIn() throws Exception {
        HomeFrameFragment home = openHome();
        RecyclerView list = modules(page(home, 0));
        // Position 3 holds the single-item row, whose favourite button is pressed three times
        // below.
        View favour = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_favor);

        favour.performClick();
        // Logged out, the tap only routes to login; the button isn't toggled.
        assertEquals(List.of("trmall://to_login"), opened);

        // Logs in by storing a token the server issued for that user, bypassing the login screen.
        UserConfig.setUserToken(server.state.issueToken(server.state.users.get("13800000001")));
        favour.performClick();
        // The button's selected state follows the favourite once the server has replied.
        waitUntil(favour::isSelected);
        Set<String> favourites = server.state.users.get("13800000001").data("favourites", java.util.HashSet::new);
        assertEquals(Set.of("1001"), favourites);

        favour.performClick();
        waitUntil(() -> !favour.isSelected());
        assertTrue(favourites.isEmpty());
    }

    @Test
    public void theReorderScreenMovesASortableTabKeepsTheFixedOneAndTheOrderStays() throws Exception {
        HomeFrameFragment home = openHome();
        home.getView().findViewById(R.id.home_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reorder screen is looked up in the home fragment's manager under its class name as
        // tag.
        TabRankFragment rank = (TabRankFragment) home.getFragmentManager()
                .findFragmentByTag(TabRankFragment.class.getName());
        RecyclerView grid = rank.getView().findViewById(R.id.recycle);
        assertEquals(4, grid.getAdapter().getItemCount());
        // the fixed tab can't be dragged
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.isActivated());
        assertFalse(grid.findViewHolderForAdapterPosition(3).itemView.isActivated());
        CategoryListModel model = (CategoryListModel) rank.getArguments().getSerializable(TabRankFragment.MODEL);
        // A separate callback over the same model is built only to query movement flags; 0 means
        // the row can't be dragged.
        ItemMoveCallback drag = new ItemMoveCallback(model, rank);
        assertEquals(0, drag.getMovementFlags(grid, grid.findViewHolderForAdapterPosition(0)));
        assertTrue(drag.getMovementFlags(grid, grid.findViewHolderForAdapterPosition(3)) != 0);

        // drag 活动 to the front: it stops behind the fixed 精选, and nothing is dropped onto 精选
        rank.onMove(3, 2);
        rank.onMove(2, 1);
        rank.onMove(1, 0);
        // Leaving the reorder screen applies the new order to the home tabs.
        rank.getView().findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("精选", "活动", "美妆", "母婴"), titles(tabs(home)));

        // the next start keeps the order while the server's channels stay the same
        HomeFrameFragment again = openHome();
        assertEquals(List.of("精选", "活动", "美妆", "母婴"), titles(tabs(again)));

        // tapping a tab on the reorder screen shows that channel
        again.getView().findViewById(R.id.home_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabRankFragment rank2 = (TabRankFragment) again.getFragmentManager()
                .findFragmentByTag(TabRankFragment.class.getName());
        RecyclerView grid2 = rank2.getView().findViewById(R.id.recycle);
        // Position 3 now shows 母婴, and tapping it must select pager page 3, a regular channel.
        grid2.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager(again).getCurrentItem());
        assertTrue(page(again, 3) instanceof ChannelFragment);
    }

    @Test
    public void aTabDraggedPastAFixedOneLeavesEachCellOpeningTheChannelItShows() throws Exception {
        // 母婴 is fixed too
        server.state.seed("home").getAsJsonObject().getAsJsonArray("channels").get(2).getAsJsonObject()
                .addProperty("sortable", 0);
        // The seed is edited before openHome so the channels load with 母婴 fixed.
        HomeFrameFragment home = openHome();
        home.getView().findViewById(R.id.home_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabRankFragment rank = (TabRankFragment) home.getFragmentManager()
                .findFragmentByTag(TabRankFragment.class.getName());
        RecyclerView grid = rank.getView().findViewById(R.id.recycle);

        // 美妆 dragged down past 母婴, which stays in its place
        rank.onMove(1, 3);
        // The extra second lets the grid finish rebinding after the move, before a cell is looked
        // up by its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cell is found by its label, not its position, so the check is that the cell showing
        // 母婴 opens page 2, where 母婴 stayed while 活动 moved up and 美妆 went last.
        findText(grid, "母婴").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("精选", "活动", "母婴", "美妆"), titles(tabs(home)));
        assertEquals(2, pager(home).getCurrentItem());
    }
}
