/*
 * Robolectric tests that open the discover, group-buy and flash-sale pages by their router URLs
 * and check what they show from the server's seeded data. The server starts once for the class.
 * Each test resets its state, and some tests edit the seed JSON before opening a page so the page
 * loads the edited data. open() routes from a throwaway activity, catches the intent it starts for
 * FragmentHostActivity, builds that host and returns its first fragment. onScreen and button then
 * narrow a lookup to the visible pager page or to one item row. Every check waits through
 * waitUntil, because the pages load asynchronously.
 */
package com.obveren.shopping.component.firstpage.discover;

import static com.obveren.shopping.component.firstpage.HomeFrameFragmentTest.findText;
import static com.obveren.shopping.component.firstpage.HomeFrameFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import server.MallServer;
import server.TestServer;

/** Discover, group buy and flash sale, opened by their routes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PromotionPagesTest {
    /**
     * Shared by every test in the class; it is started once in startServer and is not stopped
     * here.
     */
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before any seed edit a test makes, so edits go onto reset state and are read when
        // the test opens its page.
        server.state.reset();
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        // The HTTP client is built only when none exists yet, so it is set up once and reused by
        // later tests.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // RouterConfig is a singleton, and another test class may leave a transformer on it;
        // clearing it makes the routes here open unchanged.
        RouterConfig.getInstance().setTransformer(null);
    }

    /** The page the route opens, in the screen it starts. */
    private static Fragment open(String route) {
        // Router needs a started activity to open from; this one exists only so its shadow can
        // hand back the intent the route starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(from).open(route);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Each route used here must be hosted by FragmentHostActivity, so the callers' casts only
        // ever see fragments from that host.
        assertEquals(FragmentHostActivity.class.getName(), started.getComponent().getClassName());
        // The host is built from the captured intent so it gets the route's extras, and the first
        // fragment its manager holds is taken as the page.
        return Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
    }

    /** The page of the group buy's pager that is on screen. */
    private static View onScreen(View page) {
        // The current page is the child whose left edge equals the pager's scroll offset. A zero
        // width means the child is not laid out yet, and the method returns null until one is, so
        // callers poll it inside waitUntil.
        ViewPager pager = page.findViewById(R.id.piecesale_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView button(View page, String title, int buttonId) {
        View row = findText(page, title);
        // Climbs from the title text to the enclosing item row of either the group-buy or the
        // flash-sale list. buttonId is then looked up in that row only, not matched to the first
        // such view on the page.
        while (row.getId() != R.id.piecesale_item_view && row.getId() != R.id.specialsale_item_one_pic_viewItem) {
            row = (View) row.getParent();
        }
        return row.findViewById(buttonId);
    }

    @Test
    public void discoverShowsItsTagsAndTheFirstTagsList() throws Exception {
        DiscoverFragment discover = (DiscoverFragment) open("trmall://discovery");
        TabLayout tabs = discover.getView().findViewById(R.id.discover_tabLayout);
        // The tabs are built from the server's discover tags after they load, so the count has to
        // be awaited before the titles are read.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("拼团", tabs.getTabAt(0).getText());
        assertEquals("好物", tabs.getTabAt(2).getText());
        // the group buy page has no title bar of its own here
        waitUntil(() -> findText(discover.getView(), "温和洁面乳") != null);
        // Checked only after a group-buy goods name appears, so the embedded group-buy page has
        // loaded before its toolbar is read.
        assertEquals(View.GONE, discover.getView().findViewById(R.id.toolbar_viewgroup).getVisibility());
    }

    @Test
    public void aLiveTagGetsNoTabAndTheOtherTabsKeepTheirTitles() throws Exception {
        // Tags become [first, live, third, copy of second]. The expected tabs in order are 拼团, 好物
        // and 特卖, so the live tag is dropped and the moved tag keeps its title at the end.
        JsonObject live = new JsonObject();
        live.addProperty("name", "直播");
        live.addProperty("type", "live");
        // Fetched and edited before open(), so the page requests the edited list.
        com.google.gson.JsonArray tags = server.state.seed.getAsJsonObject("home").getAsJsonArray("discoverTags");
        tags.add(tags.get(1));
        tags.set(1, live);
        DiscoverFragment discover = (DiscoverFragment) open("trmall://discovery");
        TabLayout tabs = discover.getView().findViewById(R.id.discover_tabLayout);
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("拼团", tabs.getTabAt(0).getText());
        assertEquals("好物", tabs.getTabAt(1).getText());
        assertEquals("特卖", tabs.getTabAt(2).getText());
    }

    @Test
    public void groupBuyListsItsGoodsWithTheirButtonsAndCollectsAComingOne() throws Exception {
        // trmall://groupMall is this page's own route too
        PieceSaleFragment groupBuy = (PieceSaleFragment) open("trmall://groupMall");
        View page = groupBuy.getView();
        assertEquals("拼团", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = page.findViewById(R.id.piecesale_tabLayout);
        // Waits for all three tabs, a laid-out current page, and a goods title inside that page;
        // the title is searched on the visible page alone.
        waitUntil(() -> tabs.getTabCount() == 3 && onScreen(page) != null
                && findText(onScreen(page), "婴儿纸尿裤 L码") != null);
        // the first tab (all goods); the next tab, laid out beside it, lists some of them too
        View all = onScreen(page);

        // a company shop's goods: its badge before the title
        assertEquals("去开团 >", button(all, "  保湿精华液 30ml", R.id.piecesale_item_to_open).getText().toString());
        // Searched on the visible page only, so the neighbouring tab's copies of the same goods
        // cannot satisfy these checks.
        assertNotNull(findText(all, "2人团"));
        assertNotNull(findText(all, "单买¥99"));
        // sold out
        assertEquals("去看看 >", button(all, "温和洁面乳", R.id.piecesale_item_to_open).getText().toString());
        // coming: collect it first
        TextView collect = button(all, "婴儿纸尿裤 L码", R.id.piecesale_item_to_collect);
        assertEquals("抢先收藏", collect.getText().toString());

        // The collect request needs a logged-in user, so a token issued for a seeded user is set
        // before the click.
        UserConfig.setUserToken(server.state.issueToken(server.state.users.get("13800000001")));
        collect.performClick();
        // saved on the server, and the code's success answer shown
        waitUntil(() -> "商品收藏添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Compared as a set, so the user's favourites on the server must hold goods 1007 and
        // nothing else.
        assertEquals(Set.of("1007"), server.state.users.get("13800000001").data("favourites", java.util.HashSet::new));

        // A second route string must open the same fragment type.
        assertTrue(open("trmall://groupon") instanceof PieceSaleFragment);
    }

    @Test
    public void flashSaleShowsTheOngoingSessionCountingToItsEndAndTheNextCountingToItsStart() throws Exception {
        SpecialSaleFragment flashSale = (SpecialSaleFragment) open("trmall://flashSale");
        View page = flashSale.getView();
        TabLayout tabs = page.findViewById(R.id.special_tabLayout);
        // The countdown label appears only once the session data is bound, so it is awaited along
        // with the tabs and a goods title.
        waitUntil(() -> tabs.getTabCount() == 2 && findText(page, "玻尿酸面膜 10片") != null
                && findText(page, "离本场结束") != null);
        assertNotNull(findText(tabs.getTabAt(0).getCustomView(), "抢购中"));
        assertNotNull(findText(tabs.getTabAt(1).getCustomView(), "即将开始"));
        // The hour field below reads 02 for an end three hours away. The countdown starts when the
        // page loads, so just under three whole hours remain when it is read.
        assertEquals(0, tabs.getSelectedTabPosition());
        // ends in three hours
        assertEquals("02", ((TextView) page.findViewById(R.id.special_hour)).getText().toString());

        // stock 5, 0 and 30 on the ongoing session
        assertEquals("仅剩5件", ((TextView) button(page, "玻尿酸面膜 10片", R.id.specialsale_item_one_pic_last)).getText().toString());
        // With stock 5 the buy label appears; the stock-0 item below gets the other label, and the
        // stock-30 item's remaining count is hidden.
        assertEquals("马上抢", button(page, "玻尿酸面膜 10片", R.id.specialsale_item_one_pic_tobuy).getText().toString());
        assertEquals("去看看", button(page, "防晒喷雾 SPF50", R.id.specialsale_item_one_pic_tobuy).getText().toString());
        assertEquals(View.GONE, button(page, "卸妆水 500ml", R.id.specialsale_item_one_pic_last).getVisibility());

        // Selecting the second tab loads the upcoming session and switches the countdown label
        // from end to start.
        tabs.getTabAt(1).select();
        waitUntil(() -> findText(page, "宝宝湿巾 80抽") != null && findText(page, "离本场开始") != null);
        // starts in four hours
        assertEquals("03", ((TextView) page.findViewById(R.id.special_hour)).getText().toString());
        // The hour field reads 03 for a start four hours away, truncated as in the ongoing
        // session. The upcoming items show their limit and a collect button instead of a buy
        // button.
        assertEquals("限量100件", button(page, "宝宝湿巾 80抽", R.id.specialsale_item_one_pic_limit_num).getText().toString());
        assertEquals("抢先收藏", button(page, "宝宝湿巾 80抽", R.id.specialsale_item_one_pic_tobuy).getText().toString());
    }

    @Test
    public void stockUpToTenShowsWhatIsLeftAndAZeroMarketPriceIsHidden() throws Exception {
        // Stock on the first ongoing item is set to 10 and on the third to 11, the two sides of
        // the remaining-count cutoff. The goods entry at index 5 gets a zero market price.
        JsonObject first = server.state.seed.getAsJsonObject("home").getAsJsonArray("flashSales").get(0)
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        first.addProperty("store", 10);
        JsonObject second = server.state.seed.getAsJsonObject("home").getAsJsonArray("flashSales").get(0)
                .getAsJsonObject().getAsJsonArray("items").get(2).getAsJsonObject();
        second.addProperty("store", 11);
        server.state.seed.getAsJsonObject("home").getAsJsonArray("goods").get(5).getAsJsonObject()
                .addProperty("originPrice", "0");
        // Opened only after all three seed edits, so the first load already carries them.
        View page = open("trmall://flashSale").getView();
        waitUntil(() -> findText(page, "卸妆水 500ml") != null);
        // Worked bounds: stock 10 shows 仅剩10件, and stock 11 on the next check is hidden.
        assertEquals("仅剩10件", ((TextView) button(page, "玻尿酸面膜 10片", R.id.specialsale_item_one_pic_last)).getText().toString());
        assertEquals(View.GONE, button(page, "卸妆水 500ml", R.id.specialsale_item_one_pic_last).getVisibility());
        assertEquals(View.GONE, button(page, "卸妆水 500ml", R.id.specialsale_item_one_pic_originalprice).getVisibility());
        // The item with a nonzero market price still shows it, so the hidden field above comes
        // from the zero value alone.
        assertEquals(View.VISIBLE, button(page, "玻尿酸面膜 10片", R.id.specialsale_item_one_pic_originalprice).getVisibility());
    }
}
