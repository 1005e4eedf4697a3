/*
 * Drives the shopping bag screen end to end under Robolectric, opening it by route and reaching a
 * MallServer, started once for the class, through the app's own HTTP setup. Each test resets the
 * server state, usually logs a user in and adds goods through CartRepository, and only then opens
 * the bag. Actions are clicks on views, and results are checked both on screen and in the bag the
 * server stores. Answers come back on other threads, so every check after an action goes through
 * waitFor, which pumps the main looper until its condition holds.
 */
package com.obveren.shopping.component.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.component.ReceiverPagesSupport;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.common.util.ApplicationHolder;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CartEndpoints;
import server.ConfirmEndpoints;
import server.MallServer;
import server.State;
import server.TestServer;

/** The shopping bag's jobs, from its route through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ShoppingBagTest {
    /**
     * Shared by every test; its state is reset in setUp so users, lines, coupons and orders don't
     * carry over.
     */
    private static MallServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every URL the router handles, recorded by the transformer set in setUp; tests look for the
     * login and checkout routes here.
     */
    private final List<String> routes = new ArrayList<>();
    /**
     * Set by logIn; bag(), line() and the order checks need it, so they only work after logIn.
     */
    private State.User user;
    /**
     * The activity showing the current page; checkout moves it to the confirmation page.
     */
    private FragmentHostActivity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** What the app's start does before the bag asks the server; each test starts logged out. */
    @Before
    public void setUp() throws Exception {
        server.state.reset();
        ApplicationHolder.init(app);
        // The no-op fallback and the recording transformer let routes be counted. tearDown removes
        // both because RouterConfig is one shared instance.
        RouterConfig.getInstance().init(app).setFallback(r -> { }).setTransformer(r -> {
            routes.add(r.getUrl());
            return r;
        });
        // The HTTP client is built only on the first test and kept for the rest.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // An empty token counts as logged out, which loggedOutTheBagOffersLogin relies on.
        UserConfig.setUserToken("");
    }

    @After
    public void tearDown() {
        RouterConfig.getInstance().setTransformer(null).setFallback(null);
    }

    @Test
    public void loggedOutTheBagOffersLogin() {
        openBag();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llLogin).getVisibility());
        assertEquals("购物袋", text(R.id.tvShoppingBagTitle));
        waitForText("去逛逛");
        screen.findViewById(R.id.llLogin).performClick();
        assertTrue(routes.contains("trmall://to_login"));
    }

    @Test
    public void goodsAddedOnTheServerShowGroupedByShop() {
        logIn();
        add("1001", "100101", 2);
        add("1002", "100201", 1);
        add("1004", "100401", 1);
        openBag();
        assertEquals("购物袋(3)", text(R.id.tvShoppingBagTitle));
        // the newest goods first: its shop, its promotion and it; then the other shop's goods, by promotion
        List<String> texts = texts();
        // Shops and the promotion rule are matched as whole texts, goods names as parts of a text.
        int shop12 = texts.indexOf("示例优品店"), earphones = indexOf(texts, "蓝牙耳机");
        int shop11 = texts.indexOf("示例自营旗舰店"), cup = indexOf(texts, "不锈钢保温杯"), rule = texts.indexOf("满100减10 满200减30");
        int shirt = indexOf(texts, "纯棉T恤");
        assertTrue(texts.toString(), 0 <= shop12 && shop12 < earphones && earphones < shop11 && shop11 < cup && cup < rule && rule < shirt);
        assertTrue(texts.contains("颜色:红色 尺码:M"));
        assertTrue(texts.contains("会员9.5折"));
    }

    @Test
    public void selectingGoodsAShopOrAllChangesTheTotal() {
        logIn();
        add("1001", "100101", 2);
        add("1002", "100201", 1);
        add("1004", "100401", 1);
        openBag();
        // Nothing is selected yet, so the button shows the bare label and is not clickable.
        assertEquals("结算", text(R.id.btnBagAccosunt));
        // 2 × 59 reach the shop's 满100减10
        click(row("纯棉T恤"), R.id.cbCheckGoods);
        // 118 − 10 = 108, and the 2 in the button counts units, not lines.
        assertTotals("￥108", "总额：￥118", "优惠：￥10", "结算（2）");
        // Selecting the whole shop adds the cup: 163.5 − 118 = 45.5 more, still 10 off, three
        // units.
        click(rowOfShop("示例自营旗舰店"), R.id.cbCheckShopAllGoods);
        assertTotals("￥153.5", "总额：￥163.5", "优惠：￥10", "结算（3）");
        // Select-all adds the earphones at 129, so 163.5 + 129 = 292.5 over four units. Pressing
        // it again clears every selection and disables the button.
        screen.findViewById(R.id.cbCheckAll).performClick();
        assertTotals("￥282.5", "总额：￥292.5", "优惠：￥10", "结算（4）");
        screen.findViewById(R.id.cbCheckAll).performClick();
        assertTotals("￥0", "总额：￥0", "优惠：￥0", "结算");
    }

    @Test
    public void plusAndMinusChangeTheQuantityOnTheServerWithinStock() {
        logIn();
        add("1001", "100101", 2);
        openBag();
        // The plus, minus and quantity field only show in edit mode.
        edit();
        // Each press goes to the server; waitForQuantity holds until the server and the row agree.
        click(row("尺码:M"), R.id.ivAddGoodsNum);
        waitForQuantity(3);
        click(row("尺码:M"), R.id.ivSubGoodsNum);
        waitForQuantity(2);
        // typed: over the stock of 10 becomes 10, and + then stays off
        type(row("尺码:M"), "99");
        waitForQuantity(10);
        assertFalse(row("尺码:M").findViewById(R.id.ivAddGoodsNum).isClickable());
        // typed 0 goes to the server, which refuses it
        type(row("尺码:M"), "0");
        // The server keeps its 10 after refusing the 0, and its refusal shows as a toast.
        waitFor(() -> "商品数量不能少于1件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, line("100101").quantity);
    }

    @Test
    public void deleteAndMoveToFavouritesRemoveTheGoods() {
        logIn();
        add("1001", "100101", 2);
        add("1002", "100201", 1);
        add("1005", "100501", 1);
        openBag();
        // Deleting takes effect without confirmation, while moving to favourites waits for the
        // dialog below.
        click(row("不锈钢保温杯"), R.id.tvDelateGoods);
        waitFor(() -> line("100201") == null && indexOf(goodsNames(), "不锈钢保温杯") < 0);
        click(row("纯棉T恤"), R.id.tvMoveToFavorites);
        AlertDialog confirm = (AlertDialog) waitForDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("你确定要移入收藏？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> line("100101") == null && indexOf(goodsNames(), "纯棉T恤") < 0);
        // Favourites record the item id 1001, not the sku.
        assertEquals("[1001]", bag().favourites.toString());
        assertEquals("购物袋(1)", text(R.id.tvShoppingBagTitle));
    }

    @Test
    public void clearingInvalidGoodsRemovesThem() {
        openBagWithASoldOutGood();
        assertTrue(texts().contains("商品已售罄"));
        // The header row that counts the invalid goods carries the clear action.
        click(rowWith("失效商品1件"), R.id.tvClearAllDisabledGoods);
        waitFor(() -> line("100102") == null && !texts().contains("商品已售罄"));
        assertEquals("购物袋(1)", text(R.id.tvShoppingBagTitle));
        // Only the valid cup line remains on the server.
        assertEquals(1, bag().lines.size());
    }

    @Test
    public void deletingWithAllSelectedKeepsTheInvalidGoods() {
        openBagWithASoldOutGood();
        screen.findViewById(R.id.cbCheckAll).performClick();
        screen.findViewById(R.id.tvEditShoppingBag).performClick();
        screen.findViewById(R.id.btnDeleteBagGood).performClick();
        waitFor(() -> line("100201") == null);
        assertEquals("100102", bag().lines.get(0).skuId);
    }

    @Test
    public void changingTheSkuReplacesIt() {
        logIn();
        add("1001", "100101", 2);
        openBag();
        edit();
        // In edit mode the spec text opens the spec picker. The "L" found is a label inside its
        // option view, so the option itself is clicked through the label's parent.
        click(row("尺码:M"), R.id.tvGoodsDescribe);
        Dialog specs = waitForDialog();
        View size = waitForView(specs.getWindow().getDecorView(), "L");
        ((View) size.getParent()).performClick();
        waitFor(() -> texts(specs.getWindow().getDecorView()).contains("颜色:红色、尺码:L"));
        specs.findViewById(R.id.tvSure).performClick();
        // The server's line changes from sku 100101 to 100102 and keeps its quantity of 2.
        waitFor(() -> "100102".equals(bag().lines.get(0).skuId));
        waitForText("颜色:红色 尺码:L");
        assertEquals(2, bag().lines.get(0).quantity);
    }

    @Test
    public void aShopCouponIsReceived() {
        logIn();
        add("1001", "100101", 1);
        openBag();
        click(rowOfShop("示例自营旗舰店"), R.id.tvGetShopCoupon);
        Dialog coupons = waitForDialog();
        // The shop's coupon dialog lists the coupon with a receive button.
        View receive = waitForView(coupons.getWindow().getDecorView(), "领取");
        assertTrue(texts(coupons.getWindow().getDecorView()).contains("自营店满99元减10元"));
        receive.performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores coupon 501 for the user, after which the dialog's use button appears.
        assertEquals("[501]", bag().coupons.toString());
        waitFor(() -> coupons.findViewById(R.id.tvUse).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anExchangeBuyItemIsAdded() {
        logIn();
        add("1004", "100401", 1);
        openBag();
        assertEquals("查看换购", text(row("蓝牙耳机"), R.id.btnAfreshChangeBuyGoods));
        // 129 reaches the 满99: the goods may now take up to 2 exchange goods
        click(row("蓝牙耳机"), R.id.cbCheckGoods);
        // Before selection the earphones' button only offers to view; meeting the threshold
        // changes its label.
        waitFor(() -> "立即换购".equals(text(row("蓝牙耳机"), R.id.btnAfreshChangeBuyGoods)));
        click(row("蓝牙耳机"), R.id.btnAfreshChangeBuyGoods);
        // The picker opens in a new FragmentHostActivity, built from the intent the bag started.
        FragmentHostActivity picker = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        View offer = waitForView(picker.getWindow().getDecorView(), "耳机收纳盒");
        assertEquals("选择换购商品", ((TextView) picker.findViewById(R.id.toolbar_title)).getText().toString());
        View item = (View) offer.getParent();
        // Climbs from the offer's text to its product row, whose check box selects the offer.
        while (item.getId() != R.id.productItem) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.productCheckBox).performClick();
        picker.findViewById(R.id.exchange_buy_of_confirm).performClick();
        waitFor(() -> indexOf(goodsNames(), "耳机收纳盒") >= 0);
        // the exchange goods is added at its exchange price, without a check box of its own
        assertTotals("￥138.9", "总额：￥138.9", "优惠：￥0", "结算（1）");
        assertEquals(View.GONE, row("耳机收纳盒").findViewById(R.id.cbCheckGoods).getVisibility());
        assertTrue(picker.isFinishing());
        // checked out, the confirmation prices it so, and the order takes it
        ConfirmEndpoints.addresses(user).add(new Gson().fromJson("{address_id:'1',name:'张三',mobile:'13912345678',is_default:'1'}", JsonObject.class));
        // The default address just added for this user lets the confirmation page load once
        // checkout routes there.
        screen.findViewById(R.id.btnBagAccosunt).performClick();
        // From here text() reads the confirmation page's views.
        screen = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        waitFor(() -> "￥138.9".equals(text(R.id.tvTotalPrice)) && indexOf(texts(screen.getWindow().getDecorView()), "耳机收纳盒") >= 0);
        screen.findViewById(R.id.tvSubmitOrder).performClick();
        // Orders land in the user's data on the server; waitFor polls that list because the order
        // is posted on another thread.
        List<JsonObject> orders = user.data("orders", ArrayList::new);
        waitFor(() -> !orders.isEmpty());
        // The server stores the payment as a two-decimal string, and the exchange goods is the
        // order's second line.
        assertEquals("138.90", orders.get(0).get("payment").getAsString());
        assertEquals("耳机收纳盒", orders.get(0).getAsJsonArray("order_goods").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void checkoutOpensTheOrderConfirmationWithTheSelectedGoods() {
        logIn();
        add("1001", "100101", 2);
        add("1002", "100201", 1);
        openBag();
        click(row("纯棉T恤"), R.id.cbCheckGoods);
        screen.findViewById(R.id.btnBagAccosunt).performClick();
        // Checkout encodes the selected goods as JSON in the subscribe parameter. The cup, left
        // unselected, is absent.
        String route = routes.get(routes.size() - 1);
        assertTrue(route, route.startsWith("trmall://orderConfirm?mode=cart_buy&bizAttr=trmall&subscribe="));
        JsonArray items = new Gson().fromJson(WebUtils.getQueryParameter(Uri.parse(route), "subscribe"), JsonArray.class);
        assertEquals(1, items.size());
        JsonObject shirt = items.get(0).getAsJsonObject();
        assertEquals("100101", shirt.get("sku_id").getAsString());
        assertEquals("2", shirt.get("quantity").getAsString());
        assertEquals(line("100101").cartId, shirt.get("cart_id").getAsString());
        JsonObject ref = shirt.getAsJsonObject("extra").getAsJsonArray("promotion").get(0).getAsJsonObject();
        // 801 is the promotion the shirt sits under on the server, sent with the role main_good.
        assertEquals("801", ref.get("promotion_id").getAsString());
        assertEquals("main_good", ref.get("role").getAsString());
    }

    // ---- the user's part

    private void logIn() {
        // Creates a fresh user on the reset server and stores its token, so the app's later
        // requests act as this user.
        user = server.state.addUser("13900000001", "abc12345", new JsonObject());
        UserConfig.setUserToken(server.state.issueToken(user));
    }

    /** Adds goods to the user's bag on the server, as an item page does. */
    private static void add(String itemId, String skuId, int quantity) {
        // blockingFirst waits for the server's answer, so the line exists before the bag loads;
        // the request uses whatever token logIn stored.
        CartRepository.addShoppingCart(itemId, skuId, String.valueOf(quantity), "android", "", "").blockingFirst();
    }

    private CartEndpoints.Bag bag() {
        // Reads the bag straight from the server state, without going through the app, to check
        // what the app's requests changed.
        return CartEndpoints.bag(server.state, user);
    }

    /** Waits until the server holds the T-shirt's new quantity and the bag has taken it. */
    private void waitForQuantity(int quantity) {
        // Both halves are needed: the server can hold the new number before the row redraws it as
        // "x" plus the quantity.
        waitFor(() -> line("100101").quantity == quantity && ("x" + quantity).equals(text(row("尺码:M"), R.id.tvGoodsNum)));
    }

    private CartEndpoints.Line line(String skuId) {
        // A linear search by sku; null means no such line, which the waitFor conditions use to
        // detect a removal.
        for (CartEndpoints.Line line : bag().lines) {
            if (line.skuId.equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    /** Opens trmall://shoppingbag and waits until the bag has loaded. */
    private void openBag() {
        // opened from the screen the user is on
        Router.from(Robolectric.buildActivity(Activity.class).setup().get()).open("trmall://shoppingbag");
        // Robolectric does not start the routed activity itself, so the queued intent is taken and
        // a FragmentHostActivity built from it. Waiting for the recommendations heading marks the
        // bag as loaded.
        screen = Robolectric.buildActivity(FragmentHostActivity.class, nextActivity()).setup().get();
        waitForText("为你推荐");
    }

    private void openBagWithASoldOutGood() {
        logIn();
        add("1001", "100102", 1);
        add("1002", "100201", 1);
        // Stock drops to 0 on the server after the add, so the bag lists 100102 under a single
        // invalid-goods header.
        CartEndpoints.sku(server.state, "100102").addProperty("store", "0");
        openBag();
        waitForText("失效商品1件");
    }

    private Intent nextActivity() {
        // The one-element array lets the lambda hand back the intent it found; waiting ends once
        // any activity has been started.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    // ---- what the user sees

    private RecyclerView list() {
        return screen.findViewById(R.id.rvShoppingBagGoods);
    }

    /** The row (a child of the list) that shows {@code text}. */
    private View rowWith(String text) {
        // Only rows the RecyclerView has laid out are its children, so a row must be on screen to
        // be found. The class's tall screen qualifier keeps the tests' rows within it. On a miss
        // it fails with every text in the list.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            for (String t : texts(row)) {
                if (t.contains(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts());
    }

    private View row(String goodsName) {
        // Goods rows are found by any text they show, spec text such as "尺码:M" included.
        return rowWith(goodsName);
    }

    private View rowOfShop(String shopName) {
        View row = rowWith(shopName);
        // Guards against matching a goods row in place of the shop's own header row.
        assertTrue(row.findViewById(R.id.cbCheckShopAllGoods) != null);
        return row;
    }

    /** Switches the bag to edit mode: a goods then shows its spec and the quantity field in place of its name and price. */
    private void edit() {
        screen.findViewById(R.id.tvEditShoppingBag).performClick();
        // Edit mode is in place once a row with spec text shows its quantity editor.
        waitFor(() -> row("尺码:").findViewById(R.id.rlEditGoodsNum).getVisibility() == View.VISIBLE);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Types a quantity into the row's field and leaves it. */
    private static void type(View row, String quantity) {
        EditText field = row.findViewById(R.id.etGoodsNum);
        field.setText(quantity);
        // No looper idling here, unlike the rules test's type; the callers' waitFor runs the
        // posted work.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertTotals(String total, String all, String discount, String button) {
        // The total is waited for first because it updates only after the looper runs; the other
        // texts are then asserted at once. The button is clickable exactly when its label carries
        // a count.
        waitFor(() -> total.equals(text(R.id.tvTotalPrice)));
        assertEquals(all, text(R.id.tvBagAllPrice));
        assertEquals(discount, text(R.id.tvBagDiscountPrice));
        assertEquals(button, text(R.id.btnBagAccosunt));
        assertEquals(!button.equals("结算"), screen.findViewById(R.id.btnBagAccosunt).isClickable());
    }

    /** The names of the goods rows (the recommendations below them show names too). */
    private List<String> goodsNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Rows without a name view, such as shop and promotion rows, are skipped.
            TextView name = list().getChildAt(i).findViewById(R.id.tvGoodsName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private List<String> texts() {
        return texts(list());
    }

    private static List<String> texts(View root) {
        return ReceiverPagesSupport.texts(root);
    }

    private static int indexOf(List<String> texts, String part) {
        for (int i = 0; i < texts.size(); i++) {
            // Matches parts of texts and returns the first hit, or −1 if none.
            if (texts.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private void waitForText(String text) {
        // Searches the whole window, not only the list, so dialogs and headers outside the list
        // also count.
        waitFor(() -> indexOf(texts(screen.getWindow().getDecorView()), text) >= 0);
    }

    private static View waitForView(View root, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static View find(View v, String text) {
        // A depth-first search where only a visible TextView whose whole text equals the given
        // text matches; the first match in child order wins.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog waitForDialog() {
        // Requires the latest dialog to be showing, so one already dismissed doesn't count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the app (its main looper, in step with the clock) until the condition holds; the server answers on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper by 20 ms of its clock, then sleeps 20 ms of real
        // time so the server threads can answer. 1500 rounds cap the wait at about 30 s of real
        // sleep before it fails with "timed out".
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
