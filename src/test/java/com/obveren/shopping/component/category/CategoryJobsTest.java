/*
 * Robolectric tests that drive the category screens against the server from TestServer.start().
 * One server serves the whole class, and its state is reset before each test. A router transformer
 * set in setUp records each route URL the app opens into opened, so a test can assert where a tap
 * leads and then fetch that URL to check what it serves. Helpers open the category tab by its
 * route, build the activity a screen started through next, and reach the sub-category fragment and
 * its shown page. Because views fill from HTTP replies, tests wait with waitUntil before they
 * assert or tap.
 */
package com.obveren.shopping.component.category;

import static com.obveren.shopping.component.firstpage.HomeFrameFragmentTest.findText;
import static com.obveren.shopping.component.firstpage.HomeFrameFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.widget.ListSideBar;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.component.main.TrcMainActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.MallServer;
import server.TestServer;

/** The category tab, a category's sub-categories and goods, and the brand screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryJobsTest {
    /**
     * Started once for the class in startServer and reset in setUp, so seed data changed by one
     * test, as in the paging and cache tests, does not carry into the next.
     */
    private static MallServer server;
    /**
     * Route URLs passed through the router transformer, in the order they were opened; categoryTab
     * clears it, so index 0 is the first route after the screen is shown.
     */
    private final List<String> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.state.reset();
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        // The HTTP client holder is static and outlives a single test, so HttpSetup runs only
        // while no client exists yet.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // The transformer records each route's URL and returns the route unchanged, so navigation
        // still goes ahead.
        RouterConfig.getInstance().setTransformer(r -> {
            opened.add(r.getUrl());
            return r;
        });
    }

    @After
    public void tearDown() {
        // The router config is a shared singleton; clearing the transformer stops later code from
        // adding to a finished test's list.
        RouterConfig.getInstance().setTransformer(null);
    }

    /** The category tab of the main screen, opened by its route. */
    private Activity categoryTab() throws InterruptedException {
        // A plain activity serves only as the caller: opening the route records a started intent
        // on it, and the next line builds the main activity from that intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(from).open("trmall://main?page=category");
        Activity main = Robolectric.buildActivity(TrcMainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The categories arrive over HTTP, so this waits until the list exists and has rows before
        // any test reads positions from it.
        waitUntil(() -> main.findViewById(R.id.recyclerView) != null && list(main).getAdapter().getItemCount() > 0);
        // Drops any route recorded while the main screen set itself up.
        opened.clear();
        return main;
    }

    private static RecyclerView list(Activity host) {
        return host.findViewById(R.id.recyclerView);
    }

    /** The fragment of the screen that {@code from} started last. */
    private static Fragment next(Activity from) {
        // Takes and consumes the newest intent the shadow recorded, so a second call would not see
        // the same intent again.
        Intent started = shadowOf(from).getNextStartedActivity();
        // Each screen reached this way must be hosted by FragmentHostActivity, whose first
        // fragment is the screen's content.
        assertEquals(FragmentHostActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
    }

    /** Sub-categories of the first category, opened from the category tab. */
    private TrcCategoryLv2Fragment beauty() throws InterruptedException {
        Activity host = categoryTab();
        // Position 1 is the first category, right after the header at 0; the click goes to the
        // image inside the row, not to the row itself.
        list(host).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cay2_img).performClick();
        TrcCategoryLv2Fragment lv2 = (TrcCategoryLv2Fragment) next(host);
        // The tabs come from the server, so this waits until both sub-categories are in.
        waitUntil(() -> ((TabLayout) lv2.getView().findViewById(R.id.tabLayout)).getTabCount() == 2);
        return lv2;
    }

    private static Fragment shownPage(TrcCategoryLv2Fragment lv2) {
        ViewPager pager = lv2.getView().findViewById(R.id.viewPager);
        // Asks the pager's adapter for the item at the current position, which gives the fragment
        // of the selected tab.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8, so a test can check what a recorded URL serves.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theCategoryTabListsTheFirstLevelTheBrandEntryAndTheCountries() throws Exception {
        Activity host = categoryTab();
        // header, 3 categories, the brand entry, header, 2 countries
        assertEquals(8, list(host).getAdapter().getItemCount());
        assertNotNull(findText(list(host), "全部分类 "));
        assertNotNull(findText(list(host), "全球购物 "));
        assertNotNull(findText(list(host), "品牌馆"));
        // a tab has nothing to close
        assertEquals(View.GONE, host.findViewById(R.id.close).getVisibility());

        // With the order header 0, categories 1 to 3, brand entry 4, header 5 and countries 6 and
        // 7, position 6 is the first country.
        list(host).findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(server.url() + "shop/wap/newsearch.html?keyword=%E6%97%A5%E6%9C%AC", opened.get(0));
        assertTrue(get(opened.get(0)).contains("资生堂 洗颜专科洁面乳 120g"));
    }

    @Test
    public void choosingACategoryShowsItsSubCategories() throws Exception {
        TrcCategoryLv2Fragment lv2 = beauty();
        TabLayout tabs = lv2.getView().findViewById(R.id.tabLayout);
        assertEquals("美妆个护", ((TextView) lv2.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("面部护肤", tabs.getTabAt(0).getText().toString());
        assertEquals("彩妆", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void openingAThirdLevelCategoryListsItsGoods() throws Exception {
        View page = shownPage(beauty()).getView();
        // Waits for both the third-level category name and a goods item, since both arrive from
        // the server.
        waitUntil(() -> findText(page, "洁面") != null && findText(page, "兰蔻 菁纯面霜 60ml") != null);
        View lv3 = findText(page, "洁面");
        // The text view sits inside the clickable row, so walking up the parents finds the row
        // whose click opens the category.
        while (lv3.getId() != R.id.specificCategoryFunctionLinearLayout) {
            lv3 = (View) lv3.getParent();
        }
        lv3.performClick();
        assertEquals(server.url() + "shop/wap/newsearch.html?cat_id=111", opened.get(0));
        String goods = get(opened.get(0));
        assertTrue(goods.contains("资生堂 洗颜专科洁面乳 120g"));
        // The cat_id search must narrow the goods: an item shown on the sub-category page is
        // absent from this category's result.
        assertTrue(!goods.contains("兰蔻"));
    }

    @Test
    public void tappingAGoodsItemOpensItsPage() throws Exception {
        View page = shownPage(beauty()).getView();
        waitUntil(() -> findText(page, "兰蔻 菁纯面霜 60ml") != null);
        View item = findText(page, "兰蔻 菁纯面霜 60ml");
        while (item.getId() != R.id.commodityLinearLayout) {
            item = (View) item.getParent();
        }
        // the promotion price over the price; no market price to strike through
        assertNotNull(findText(item, "¥980"));
        assertEquals(View.GONE, item.findViewById(R.id.originalPrice).getVisibility());
        item.performClick();
        // The list holds exactly this one URL, so the tap opened the item route and nothing else.
        assertEquals(List.of("https://m.shop.example/item?item_id=1002"), opened);
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void theBrandScreenListsBrandsByInitialAndTheSideBarJumpsToALetter() throws Exception {
        Activity host = categoryTab();
        list(host).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.clickView).performClick();
        View brands = next(host).getView();
        RecyclerView rows = brands.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        // Lets posted layout work finish so the rows are bound before their text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(rows, "爱他美"));

        ListSideBar bar = brands.findViewById(R.id.sidrbar);
        // letters A H L S Y Z #: touch the fourth, whose rows are below the screen
        bar.layout(0, 0, 20, 700);
        // One timestamp serves as both down time and event time, which makes this a single instant
        // touch.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 350, 0));
        assertEquals("S", ((TextView) brands.findViewById(R.id.popupTextView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After the jump, the first visible row must be the first brand under the touched letter.
        int first = ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("三只松鼠", ((TextView) rows.findViewHolderForAdapterPosition(first).itemView
                .findViewById(R.id.contactsListItemNumberTextView)).getText().toString());
    }

    /** A letter of the side bar: the one the popup shows while the {@code index}th of {@code count} is touched. */
    private static String letter(View brands, int index, int count) {
        ListSideBar bar = brands.findViewById(R.id.sidrbar);
        bar.layout(0, 0, 20, 700);
        long now = SystemClock.uptimeMillis();
        // The bar is laid out 700 px tall, so each of count letters gets 700 / count px and the
        // touch lands mid-band; for index 3 of 7 that is 3.5 × 100 = 350, the same y the side-bar
        // test uses for S.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, (index + 0.5f) * 700 / count, 0));
        // Lifting the finger ends the touch; the popup is read afterwards and still holds the
        // touched letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, (index + 0.5f) * 700 / count, 0));
        return ((TextView) brands.findViewById(R.id.popupTextView)).getText().toString();
    }

    private static View brandRow(View brands, String name) {
        View row = findText(brands.findViewById(R.id.recyclerView), name);
        // Climbs from the matching text view to the row that is a direct child of the list, which
        // is the view holding the group header.
        while (row.getParent() != brands.findViewById(R.id.recyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void brandsShowTheirInitialOnceAGroupAndKeepTheirLettersFromTheCacheWhenTheServerFails() throws Exception {
        Activity host = categoryTab();
        list(host).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.clickView).performClick();
        // Peeking leaves the intent in place for next to consume and keeps a copy, so the same
        // screen can be started again later.
        Intent brandScreen = shadowOf(host).peekNextStartedActivity();
        View brands = next(host).getView();
        // Waits until the brand rows have arrived from the server.
        waitUntil(() -> findText(brands, "3M") != null);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            letters.add(letter(brands, i, 7));
        }
        // brands without an initial go under their first letter, and those not starting with one under #
        assertEquals(List.of("A", "H", "L", "S", "Y", "Z", "#"), letters);
        TextView header = brandRow(brands, "爱他美").findViewById(R.id.category_title_view);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("A", header.getText().toString());
        // a2 shares the A group with 爱他美, which carries the header, so its own header stays
        // hidden.
        assertEquals(View.GONE, brandRow(brands, "a2").findViewById(R.id.category_title_view).getVisibility());

        // Removes the category seed from the server state, then rebuilds the screen from the kept
        // intent; the same letters and rows must come back, and the loading view must end hidden.
        server.state.seed.remove("category");
        View again = Robolectric.buildActivity(FragmentHostActivity.class, brandScreen).setup().get()
                .getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> findText(again, "3M") != null);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 7; i++) {
            assertEquals(letters.get(i), letter(again, i, 7));
        }
        assertEquals(View.GONE, again.findViewById(R.id.category_loadingView).getVisibility());
    }

    @Test
    public void choosingASubCategoryTabShowsThatSubCategorysGoods() throws Exception {
        TrcCategoryLv2Fragment lv2 = beauty();
        TabLayout tabs = lv2.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager through posted work, so the looper is drained before the
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) lv2.getView().findViewById(R.id.viewPager)).getCurrentItem());
        View page = shownPage(lv2).getView();
        waitUntil(() -> findText(page, "花王 保湿润唇膏") != null);
        assertNotNull(findText(page, "口红"));
        // Goods of the other sub-category must not show on this page.
        assertEquals(null, findText(page, "兰蔻 菁纯面霜 60ml"));

        // a refresh that brings the same sub-categories keeps the chosen tab
        lv2.onRefresh();
        // Waits up to 50 rounds of 20 ms, each letting background threads run and then advancing
        // the looper clock; the loop leaves early if the selection moves off tab 1, so the
        // assertion catches a reset.
        for (int i = 0; i < 50 && tabs.getSelectedTabPosition() == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void aCategoryTheServerDoesNotKnowShowsItsAnswer() throws Exception {
        // Opens the sub-category screen straight from its intent, with an id the seeded data does
        // not hold, and skips the category tab.
        Activity host = Robolectric.buildActivity(FragmentHostActivity.class, TrcCategoryLv2Fragment.newIntent(
                RuntimeEnvironment.getApplication(), "99")).setup().get();
        // The server's message must appear inside the loading view while the content stays hidden.
        waitUntil(() -> findText(host.findViewById(R.id.loadingView), "分类不存在") != null);
        assertEquals(View.GONE, host.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void goodsBeyondTheFirstPageComeWhenTheListIsScrolledToItsEnd() throws Exception {
        // Adds 22 goods in category 311 to the seeded data before the screen loads, so the first
        // request already sees them.
        com.google.gson.JsonArray goods = server.state.seed("category").getAsJsonObject().getAsJsonArray("goods");
        for (int i = 0; i < 22; i++) {
            com.google.gson.JsonObject g = new com.google.gson.JsonObject();
            g.addProperty("id", 9000 + i);
            g.addProperty("cat", 311);
            g.addProperty("title", "坚果 " + i);
            g.addProperty("price", "10.00");
            g.addProperty("store", 1);
            goods.add(g);
        }
        // 24 goods in 311: a page of 20, then 4
        Activity host = Robolectric.buildActivity(FragmentHostActivity.class, FragmentHostActivity.createIntent(
                RuntimeEnvironment.getApplication(), TrcCategoryLv3Fragment.newInstance(311, null))).setup().get();
        RecyclerView list = host.findViewById(R.id.specificCategoryRecyclerView);
        // the header, 20 goods, the footer
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        // Scrolling to the footer at position 21 is what asks for the next page.
        list.smoothScrollToPosition(21);
        // 26 is the header, all 24 goods and the footer, which means the second page of 4 was
        // appended.
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        // Brings the last rows into view so their text can be found.
        list.scrollToPosition(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(list, "坚果 21"));
        // the last row says there is no more, after the last goods item
        assertEquals(TrcCategoryLv3Fragment.FOOTER_VIEW, list.getAdapter().getItemViewType(25));
        assertEquals(TrcCategoryLv3Fragment.ITEM_RECODE, list.getAdapter().getItemViewType(24));
    }
}
