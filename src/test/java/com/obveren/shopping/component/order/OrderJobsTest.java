/*
 * Robolectric tests of the order list, search, detail screen and their buttons, each opened by
 * router URL and checked against orders written straight into the server for one user. setUp
 * resets the server, records every routed URL through a transformer and logs in a fresh user by
 * token. Helpers seed orders, open screens into the screen field, and find rows, buttons, dialogs
 * and texts. All waits go through waitFor, which idles the main looper and polls, because
 * responses arrive off the main thread. tearDown lets pending list reloads and HTTP calls finish
 * before the next test starts.
 */
package com.obveren.shopping.component.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.OrderEndpoints;
import server.State;
import server.TestServer;

/** The orders' jobs, from their routes through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderJobsTest {
    private static MallServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's URLs,
     * in the order the router opened them.
     */
    private final List<String> routes = new ArrayList<>();
    private State.User user;
    /**
     * The host activity read by the view helpers. open and openDetail replace it, and some tests
     * swap it to read a detail screen and then the list again.
     */
    private FragmentHostActivity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.state.reset();
        ApplicationHolder.init(app);
        // The no-op fallback makes routes without a handler do nothing. The transformer records
        // each URL and passes the request on unchanged.
        RouterConfig.getInstance().init(app).setFallback(r -> { }).setTransformer(r -> {
            routes.add(r.getUrl());
            return r;
        });
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // Every order seeded by orderOf belongs to this user, and the token set next logs the app
        // in as them.
        user = server.state.addUser("13900000002", "abc12345", new JsonObject());
        UserConfig.setUserToken(server.state.issueToken(user));
    }

    /**
     * A pending reload is detected by any live thread whose stack trace mentions
     * MyOrderListFragment, and open requests by the OkHttp dispatcher's running-call count. Both
     * must clear within waitFor's limit.
     */
    @After
    public void tearDown() {
        // a list reload still waiting (2 s after a change) or loading would be refused in the next test
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.toString(t).contains("MyOrderListFragment"))
                && HttpClientHolder.getClient().dispatcher().runningCallsCount() == 0);
        // Clears both hooks on the shared RouterConfig so other test classes' routes are neither
        // recorded nor swallowed.
        RouterConfig.getInstance().setTransformer(null).setFallback(null);
    }

    @Test
    public void mineOrderRowOpensTheListOnItsTab() {
        // Status 40 belongs on tab 3 and status 10 does not, so tab 3 must show the earphones
        // alone.
        order(10, "纯棉T恤");
        order(40, "蓝牙耳机");
        open("trmall://myOrder?type=3");
        assertEquals(3, pager().getCurrentItem());
        waitFor(() -> texts(tab(3)).contains("蓝牙耳机"));
        assertFalse(texts(tab(3)).contains("纯棉T恤"));
    }

    @Test
    public void eachTabListsTheOrdersInItsStatus() {
        // The status-to-tab mapping being checked: 10 → 1, 25 → 2, 40 → 3, 50 → 4. Status 30
        // appears only on tab 0, which lists every order.
        order(10, "纯棉T恤");
        order(25, "不锈钢保温杯");
        order(40, "蓝牙耳机");
        order(50, "帆布包");
        order(30, "雨伞");
        open("trmall://myOrder?type=0");
        String[] names = {"纯棉T恤", "不锈钢保温杯", "蓝牙耳机", "帆布包"};
        for (int i = 1; i <= 4; i++) {
            // A final copy of the loop index for the lambda.
            int tab = i;
            waitFor(() -> texts(tab(tab)).contains(names[tab - 1]));
            // Each seeded order has one goods line with num 2, hence the two-item count.
            assertTrue(texts(tab(tab)).contains("共2件商品"));
            for (String other : names) {
                // Of the four names, a tab shows exactly its own.
                assertEquals(other.equals(names[tab - 1]), texts(tab(tab)).contains(other));
            }
        }
        waitFor(() -> texts(tab(0)).contains("雨伞"));
        for (String name : names) {
            assertTrue(texts(tab(0)).contains(name));
        }
    }

    @Test
    public void searchFindsOrdersByKeywordAndKeepsIt() {
        order(10, "纯棉T恤");
        order(40, "蓝牙耳机");
        open("trmall://myOrder?type=0");
        // The toolbar's right button opens the search screen inside the same host.
        screen.findViewById(R.id.toolbar_right).performClick();
        idle();
        search("耳机");
        waitFor(() -> texts(screen.findViewById(R.id.order_search_content)).contains("蓝牙耳机"));
        assertFalse(texts(screen.findViewById(R.id.order_search_content)).contains("纯棉T恤"));
        // After one search, the stored history holds exactly that keyword.
        assertEquals("[耳机]", String.valueOf(history()));
    }

    @Test
    public void cancellingAWaitingOrderClosesIt() {
        String tid = order(10, "纯棉T恤");
        open("trmall://myOrder?type=1");
        waitFor(() -> texts(tab(1)).contains("纯棉T恤"));
        click(tab(1), R.id.myorder_item_one_pic_cancel, "取消订单");
        Dialog dialog = waitForDialog();
        // Picks a preset reason before confirming, and the server stores that reason's text as
        // cancel_reason.
        dialog.findViewById(R.id.dialog_cancel_order_not_buy).performClick();
        dialog.findViewById(R.id.dialog_cancel_order_confirm).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling moves the order to status 30, the closed status used elsewhere here.
        assertEquals(30, OrderEndpoints.find(user, tid).get("status").getAsInt());
        assertEquals("不想买了", OrderEndpoints.find(user, tid).get("cancel_reason").getAsString());
        // Read from the page and not the list, because the empty-state text sits outside the
        // recycler view.
        waitFor(() -> texts(page(1)).contains("暂无相关订单哦"));
    }

    @Test
    public void confirmingReceiptMovesTheOrderOn() {
        String tid = order(40, "蓝牙耳机");
        open("trmall://myOrder?type=3");
        waitFor(() -> texts(tab(3)).contains("蓝牙耳机"));
        // The confirm-receipt action shares the pay button's view and differs only by its label.
        click(tab(3), R.id.myorder_item_one_pic_to_pay, "确认收货");
        Dialog ask = waitForDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否要确认收货？"));
        positive(ask);
        waitFor(() -> OrderEndpoints.find(user, tid).get("status").getAsInt() == 50);
        // The first dialog may still be the latest, so the success dialog is picked out by its
        // text.
        Dialog done = waitForDialog(d -> texts(d.getWindow().getDecorView()).toString().contains("确认收货成功"));
        positive(done);
        // The success dialog's positive button routes to the evaluation page for this order, so
        // the last recorded URL must end with its path and tid.
        assertTrue(routes.toString(), routes.get(routes.size() - 1).endsWith("/evaluateInput?tid=" + tid));
    }

    @Test
    public void deletingAClosedOrderRemovesIt() {
        String tid = order(30, "雨伞");
        open("trmall://myOrder?type=0");
        waitFor(() -> texts(tab(0)).contains("雨伞"));
        click(tab(0), R.id.myorder_item_one_pic_cancel, "删除订单");
        positive(waitForDialog());
        waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Deletion removes the order from the server, so the lookup returns null.
        assertNull(OrderEndpoints.find(user, tid));
        waitFor(() -> texts(page(0)).contains("一个订单都还没有哦~"));
    }

    @Test
    public void theDetailShowsAddressGoodsAmountsAndTheCountdown() {
        String tid = order(10, "纯棉T恤");
        open("trmall://myOrder?type=1");
        waitFor(() -> texts(tab(1)).contains("纯棉T恤"));
        // the row opens the detail of the platform order, as it waits for payment
        rowWith(tab(1), "纯棉T恤").findViewById(R.id.myorder_item_one_pic_item).performClick();
        // The row click starts an activity through the application. Building the host from that
        // intent shows the detail screen.
        screen = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        waitFor(() -> texts(screen.findViewById(R.id.recyclerView)).contains("纯棉T恤"));
        assertEquals("等待付款", text(R.id.tvStatueTitle));
        // The order was just seeded, so the close countdown reads 29 minutes with two-digit
        // seconds, or 30分钟00 if read before a second has passed.
        waitFor(() -> text(R.id.tvStatueExplanation).matches("还剩(29分钟\\d\\d|30分钟00)秒自动关闭订单"));
        List<String> texts = texts(screen.findViewById(R.id.recyclerView));
        assertTrue(texts.toString(), texts.contains("李四"));
        assertTrue(texts.toString(), texts.toString().contains("浙江省杭州市上城区解放路1号"));
        // 118 is the goods line's total: 2 × 59 from orderOf.
        assertTrue(texts.toString(), texts.toString().contains("118"));
        assertTrue(texts.toString(), texts.toString().contains(tid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNowPay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCancleOrder).getVisibility());
    }

    @Test
    public void theDetailButtonsActOnTheServer() {
        String shipped = order(40, "蓝牙耳机");
        // Opened with orderflag 2; the test that opens with 1 checks the platform-level detail.
        openDetail(shipped, "2");
        assertEquals("已发货", text(R.id.tvStatueTitle));
        waitFor(() -> text(R.id.tvStatueExplanation).endsWith("自动确认收货"));
        screen.findViewById(R.id.tvSureTakeGoods).performClick();
        positive(waitForDialog());
        waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming from the detail moves the order to 50, the same status the list's confirm
        // reaches.
        assertEquals(50, OrderEndpoints.find(user, shipped).get("status").getAsInt());

        // A second order in the same test; each openDetail replaces screen with a new host.
        String waiting = order(10, "纯棉T恤");
        openDetail(waiting, "1");
        screen.findViewById(R.id.tvCancleOrder).performClick();
        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.dialog_cancel_order_other).performClick();
        dialog.findViewById(R.id.dialog_cancel_order_confirm).performClick();
        waitFor(() -> OrderEndpoints.find(user, waiting).get("status").getAsInt() == 30);

        // Reopened after the cancel, the now-closed order shows the closed title and a delete
        // button.
        openDetail(waiting, "2");
        assertEquals("交易关闭", text(R.id.tvStatueTitle));
        screen.findViewById(R.id.tvDeleteOrder).performClick();
        positive(waitForDialog());
        waitFor(() -> OrderEndpoints.find(user, waiting) == null);
    }

    @Test
    public void aTabStillTakesTheDetailsCancelAfterASearch() {
        order(10, "纯棉T恤");
        open("trmall://myOrder?type=1");
        waitFor(() -> texts(tab(1)).contains("纯棉T恤"));
        // the search screen takes the tabs' place until Back
        screen.findViewById(R.id.toolbar_right).performClick();
        idle();
        // Back leaves search and restores the tabs; the row is clicked only after that.
        screen.onBackPressed();
        idle();
        // Keeps the list's host, because screen is about to become the detail screen.
        FragmentHostActivity list = screen;
        rowWith(tab(1), "纯棉T恤").findViewById(R.id.myorder_item_one_pic_item).performClick();
        screen = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        waitFor(() -> screen.findViewById(R.id.tvCancleOrder).isShown());
        screen.findViewById(R.id.tvCancleOrder).performClick();
        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.dialog_cancel_order_other).performClick();
        dialog.findViewById(R.id.dialog_cancel_order_confirm).performClick();
        // Switches back so page(1) reads the list's pager; its tab must pick up the cancel made on
        // the detail screen.
        screen = list;
        waitFor(() -> texts(page(1)).contains("暂无相关订单哦"));
    }

    @Test
    public void aShippedOrderOpenedAtThePlatformLevelShowsAndConfirms() {
        String shipped = order(40, "蓝牙耳机");
        openDetail(shipped, "1");
        waitFor(() -> "已发货".equals(text(R.id.tvStatueTitle)));
        screen.findViewById(R.id.tvSureTakeGoods).performClick();
        positive(waitForDialog());
        waitFor(() -> OrderEndpoints.find(user, shipped).get("status").getAsInt() == 50);
    }

    // ---- rules

    @Test
    public void theTabComesFromTheUrlByPrefix() {
        // type=12 lands on tab 1, so the tab is taken from the first digit of the value.
        open("trmall://myOrder?type=12");
        assertEquals(1, pager().getCurrentItem());
        // A web URL ending in /tradeList/4 opens the same list on tab 4.
        open("https://m.shop.example/tradeList/4");
        assertEquals(4, pager().getCurrentItem());
        assertEquals("待评价", ((android.support.design.widget.TabLayout) screen.findViewById(R.id.myorder_tabLayout))
                .getTabAt(4).getText().toString());
    }

    @Test
    public void eachStatusShowsItsButtons() {
        // Six statuses, one order each, all listed on tab 0 and told apart by their goods titles.
        order(10, "待付款的");
        order(25, "待发货的");
        order(40, "已发货的");
        order(50, "已收货的");
        order(60, "已评价的");
        order(30, "已关闭的");
        open("trmall://myOrder?type=0");
        waitFor(() -> texts(tab(0)).contains("已关闭的"));
        // Texts appear in slot order (after-sales, cancel, pay), and only for shown slots. Status
        // 25 shows none.
        assertEquals("[取消订单, 立即支付]", buttons("待付款的"));
        assertEquals("[]", buttons("待发货的"));
        assertEquals("[查看物流, 确认收货]", buttons("已发货的"));
        assertEquals("[删除订单, 查看物流, 立即评价]", buttons("已收货的"));
        assertEquals("[查看物流, 删除订单]", buttons("已评价的"));
        assertEquals("[删除订单]", buttons("已关闭的"));
    }

    @Test
    public void theSearchHistoryKeepsTenKeywordsOnce() {
        open("trmall://myOrder?type=0");
        screen.findViewById(R.id.toolbar_right).performClick();
        idle();
        // After eleven keywords and a repeat of 词3, the history holds ten entries from 词1 to 词10.
        // So 词11 is not kept at the end, and the repeat does not move 词3 there.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
            idle();
        }
        search("词3");
        idle();
        List<String> kept = history();
        assertEquals(10, kept.size());
        assertEquals("词1", kept.get(0));
        assertEquals("词10", kept.get(9));
    }

    // ---- the user's orders on the server

    /** Stores an order of one goods (2 × 59, to 李四) in {@code status}, as order submission and its later steps do. */
    private JsonObject orderOf(int status, String title) {
        // Builds the order in the JSON shape the server stores, with the shop, one goods line and
        // the receiver address.
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        JsonObject shop = new JsonObject();
        shop.addProperty("id", 11);
        shop.addProperty("name", "示例自营店");
        shop.addProperty("shop_icon", "icon_self");
        shop.addProperty("is_open", "1");
        o.add("shop_info", shop);
        JsonObject goods = new JsonObject();
        goods.addProperty("id", 1001);
        goods.addProperty("sku_id", "100101");
        goods.addProperty("title", title);
        // An image path served by the server's files, so rows have a picture URL that resolves.
        goods.addProperty("primary_image", server.url() + "files/cart_goods_red");
        goods.addProperty("spec_nature_info", "红色 M");
        goods.addProperty("price", "59");
        // num 2 at price 59 gives the 118 total and the two-item count the tests check.
        goods.addProperty("num", 2);
        JsonArray list = new JsonArray();
        list.add(goods);
        o.add("order_goods", list);
        JsonObject address = new JsonObject();
        address.addProperty("name", "李四");
        address.addProperty("mobile", "13900000002");
        address.addProperty("state", "浙江省");
        address.addProperty("city", "杭州市");
        address.addProperty("district", "上城区");
        address.addProperty("address", "解放路1号");
        // The detail test matches the address against this full_address string.
        address.addProperty("full_address", "浙江省杭州市上城区解放路1号");
        JsonObject receiver = new JsonObject();
        receiver.add("address", address);
        JsonObject head = new JsonObject();
        head.add("receiver", receiver);
        o.add("order", head);
        // addOrder stores the order for the user and returns it with the id that order() reads.
        return OrderEndpoints.addOrder(user, o);
    }

    private String order(int status, String title) {
        return orderOf(status, title).get("id").getAsString();
    }

    // ---- the screens

    private void open(String uri) {
        // A throwaway activity starts the route. The host is built from the intent recorded on the
        // application's shadow, and idling runs its first posted work.
        Router.from(Robolectric.buildActivity(Activity.class).setup().get()).open(uri);
        screen = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        idle();
    }

    private void openDetail(String tid, String flag) {
        open("trmall://order_detail?tid=" + tid + "&orderflag=" + flag + "&order_page=all");
        // The detail has loaded once its list shows the order id.
        waitFor(() -> texts(screen.findViewById(R.id.recyclerView)).toString().contains(tid));
    }

    private Intent nextActivity() {
        // A one-slot array carries the polled intent out of the lambda. The start can be posted,
        // so it is polled.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private ViewPager pager() {
        return screen.findViewById(R.id.myorder_viewPager);
    }

    /** The page of the tab at {@code position}. */
    private View page(int position) {
        // Asks the pager's adapter for the fragment at this position and takes its view, so a tab
        // can be read by position.
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
    }

    /** The list of the tab at {@code position}. */
    private RecyclerView tab(int position) {
        return page(position).findViewById(R.id.myorder_list_recyclerview);
    }

    private void search(String keyword) {
        TextView field = screen.findViewById(R.id.order_search_text);
        field.setText(keyword);
        // Sends the keyboard's search action, which is what runs the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private List<String> history() {
        List<List<String>> kept = new ArrayList<>();
        // The cache answers through a callback under the ORDER_SEARCH_KEYWORD key, so the result
        // is awaited and the first delivery is returned.
        DataCache.get(new DataCache.CacheCallback<List<String>>() {
            @Override
            public void onResult(List<String> strings) {
                kept.add(strings);
            }
        }, "ORDER_SEARCH_KEYWORD");
        waitFor(() -> !kept.isEmpty());
        return kept.get(0);
    }

    /** The texts of the buttons shown on the last row of the order of {@code goods}. */
    private String buttons(String goods) {
        // Reads the three slots in a fixed order, after-sales, cancel, pay, and only the shown
        // ones.
        View row = rowWith(tab(0), goods);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.myorder_item_one_pic_after_sales, R.id.myorder_item_one_pic_cancel, R.id.myorder_item_one_pic_to_pay}) {
            View b = row.findViewById(id);
            if (b.isShown()) {
                shown.add(((TextView) b).getText().toString());
            }
        }
        return shown.toString();
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched. On failure the list's texts go in
        // the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static void click(RecyclerView list, int id, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView b = list.getChildAt(i).findViewById(id);
            // One view id carries different labels by status (the cancel slot also reads 删除订单), so
            // the label must match as well as visibility.
            if (b.isShown() && label.equals(b.getText().toString())) {
                b.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + texts(list));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog waitForDialog() {
        return waitForDialog(d -> true);
    }

    private static Dialog waitForDialog(java.util.function.Predicate<Dialog> which) {
        Dialog[] shown = new Dialog[1];
        // The latest dialog must be showing and pass the filter; dismissed or other dialogs keep
        // the loop going.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing() && which.test(shown[0]));
        return shown[0];
    }

    private static void positive(Dialog d) {
        // Dialogs here may be support or framework AlertDialogs, and each exposes its positive
        // button differently.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree; only the view's own
        // visibility is checked, not its ancestors'.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Texts are trimmed, so contains checks match labels with surrounding spaces.
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static void idle() {
        // Runs the main looper's due tasks, including UI updates posted from network threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 1000 rounds of idle, check, then a 10 ms sleep: roughly ten seconds before it
        // fails with "timed out".
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
