/*
 * Drives the order confirmation screen from end to end under Robolectric. Each test seeds the
 * server's per-user stores (addresses, ID cards, red packets, bag lines) and adds goods through
 * the cart repository. It then opens the confirm route with the chosen lines, taps views, and
 * waits for totals, dialogs, routes or saved orders. setUp resets the server and installs a router
 * transformer that records every URL opened, and tests inspect that record for the pay desk, login
 * and result routes. Activities the app starts are built by next(), which keeps each controller so
 * tearDown can destroy it. All waiting goes through waitFor, which steps the main looper while
 * server answers arrive on other threads.
 */
package com.obveren.shopping.component.order.confirm;

import static com.obveren.shopping.component.ReceiverPagesSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.obveren.base.account.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Base64Util;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CartEndpoints;
import server.ConfirmEndpoints;
import server.MallServer;
import server.State;
import server.TestServer;

/** Order confirmation's jobs, from the bag's checkout route through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OrderConfirmTest {
    /**
     * Started once for the whole class in startServer; each test clears its state in setUp rather
     * than starting a new server.
     */
    private static MallServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every URL the router handles, in order, filled by the transformer set in setUp. JUnit makes
     * a new instance per test, so each test starts with an empty list.
     */
    private final List<String> routes = new ArrayList<>();
    /**
     * Controllers built by next(), in the order the screens opened; opened.get(0) is the confirm
     * screen when checkout ran first.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * The logged-in user; the server's bag, addresses, ID cards, red packets and orders are all
     * looked up through it.
     */
    private State.User user;
    /**
     * The confirm screen opened by checkout; text(), list(), rowWith() and submit() read from it,
     * so they need checkout to have run.
     */
    private Activity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes before addUser so that every test begins with only this user and no leftover
        // goods, addresses or orders.
        server.state.reset();
        ApplicationHolder.init(app);
        // The fallback ignores routes that have no screen, such as the pay desk, and the
        // transformer records each URL and passes the request on unchanged. Routes that no screen
        // handles therefore still show up in routes.
        RouterConfig.getInstance().init(app).setFallback(r -> { }).setTransformer(r -> {
            routes.add(r.getUrl());
            return r;
        });
        // HttpSetup.init runs only while no client is held, so later tests in the same JVM reuse
        // the client made by the first.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        user = server.state.addUser("13900000002", "abc12345", new JsonObject());
        // With the issued token set, both the repository calls in add() and the page's own
        // requests act as this user; aLapsedLoginSendsTheUserToLogIn later swaps it for one the
        // server never issued.
        UserConfig.setUserToken(server.state.issueToken(user));
    }

    /** Closes the screens opened, so that their pages no longer take the events of the next test. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : opened) {
            // Runs the lifecycle in its normal order so that each page can unregister what it
            // registered before the next test posts events.
            screen.pause().stop().destroy();
        }
        // Runs whatever the destroy callbacks posted to the main looper before the router is
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops this test's transformer so that it no longer appends to a list from a finished
        // test.
        RouterConfig.getInstance().setTransformer(null).setFallback(null);
    }

    // ---- the jobs

    @Test
    public void checkoutShowsTheGoodsAndTheTotalsTheServerComputed() {
        // A default address, so the page has a receiver and does not ask for one.
        address("1");
        // Two shirts and one cup, both checked out together.
        checkout(add("1001", "100101", 2), add("1002", "100201", 1));
        // 2 × 59 + 45.5, less the shop's 满100减10, free of freight from 99
        waitFor(() -> "￥153.5".equals(text(R.id.tvTotalPrice)));
        // texts collects the shown text of every view in the window, so one list covers goods,
        // receiver and totals.
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("纯棉T恤") && texts.contains("不锈钢保温杯") && texts.contains("张三"));
        assertTrue(screen.findViewById(R.id.tvSubmitOrder).isEnabled());
    }

    @Test
    public void withoutAnAddressTheDialogAsksForOneAndTheNewAddressIsUsed() {
        // No address is stored, so the page must ask for one.
        checkout(add("1002", "100201", 3));
        // the dialog that asks for an address (the app's own start may show others)
        Dialog[] found = new Dialog[1];
        // Scans every shown dialog rather than the latest, since another dialog may be on top; the
        // last showing dialog that contains 去创建 is kept.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("去创建")) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        Dialog asked = found[0];
        // Confirming the dialog opens the address form as a new activity, which next() builds.
        asked.findViewById(R.id.tvSure).performClick();
        Activity form = next();
        ((TextView) form.findViewById(R.id.add_address_person)).setText("李四");
        ((TextView) form.findViewById(R.id.add_address_tel)).setText("13912345678");
        ((TextView) form.findViewById(R.id.add_address_details)).setText("文三路100号");
        // the region picker's first region (浙江省杭州市上城区), once the regions have come
        form.findViewById(R.id.add_address_loction).performClick();
        // The latest dialog other than the address prompt, which is the region picker.
        Dialog picker = waitForAlertOrDialog(asked);
        View province = picker.findViewById(R.id.province);
        long t = SystemClock.uptimeMillis();
        // The down event is sent again on each round until the province view accepts it, which it
        // only does once the regions have loaded. Both events share downTime t, so the up event 50
        // ms later ends the same gesture.
        waitFor(() -> province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        picker.findViewById(R.id.dlgSubmit).performClick();
        // rightBtn saves the form, which posts the address to the server.
        form.findViewById(R.id.rightBtn).performClick();
        // saved on the server, handed back to the order, which now goes there
        waitFor(() -> ConfirmEndpoints.addresses(user).size() == 1 && texts(list()).contains("李四"));
        submit();
        waitFor(() -> !orders().isEmpty());
        // The receiver's name sits under order.receiver.address in the stored order.
        assertEquals("李四", orders().get(0).getAsJsonObject("order").getAsJsonObject("receiver")
                .getAsJsonObject("address").get("name").getAsString());
    }

    @Test
    public void aCouponOrRedPacketsRecomputeTheTotal() {
        address("1");
        // Coupon 501 goes into the bag's coupon list, so the preview can apply it.
        CartEndpoints.bag(server.state, user).coupons.add("501");
        redPacket("R9", 5);
        checkout(add("1001", "100101", 2));
        // 118 less 满100减10 = 108 (free of freight), less the coupon (满99减10), chosen first: 98
        waitFor(() -> "￥98".equals(text(R.id.tvTotalPrice)) && texts(list()).contains("已减10元"));
        // no coupon: the server recomputes without it
        clickRowWith("优惠券");
        Activity coupons = next();
        // Choosing no coupon makes the server recompute, and the row then shows 1张可用 instead of
        // the saving: 108 with the coupon dropped.
        coupons.findViewById(R.id.cbNotUseCoupon).performClick();
        waitFor(() -> "￥108".equals(text(R.id.tvTotalPrice)) && texts(list()).contains("1张可用"));
        // a red packet of 5, chosen in the red packet dialog
        clickRowWith("红包");
        // Takes the latest shown dialog, which is the red packet list just opened.
        Dialog packets = waitForDialog();
        RecyclerView rows = packets.findViewById(R.id.recycleView);
        // One row, the single packet R9, once the list has loaded.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.cbCheck).performClick();
        // The tick goes through a request, so the test waits until the loading overlay is gone and
        // the box is really checked before confirming.
        waitFor(() -> packets.findViewById(R.id.flLoading).getVisibility() == View.GONE && ((CheckBox) rows.getChildAt(0).findViewById(R.id.cbCheck)).isChecked());
        packets.findViewById(R.id.tvSure).performClick();
        // 108 − 5 = 103, and the row shows the 5 taken off.
        waitFor(() -> "￥103".equals(text(R.id.tvTotalPrice)) && texts(list()).contains("已减5元"));
        submit();
        waitFor(() -> !orders().isEmpty());
        // The order's payment is kept with two decimals.
        assertEquals("103.00", orders().get(0).get("payment").getAsString());
    }

    @Test
    public void aRedPacketAddedToOneChosenBeforeKeepsBothInTheOrder() {
        address("1");
        redPacket("R1", 5);
        redPacket("R2", 3);
        checkout(add("1001", "100101", 2));
        // 2 × 59 = 118, less 10 = 108, with both packets offered.
        waitFor(() -> "￥108".equals(text(R.id.tvTotalPrice)) && texts(list()).contains("2个可用"));
        choosePacket(0);
        // 108 − 5 for R1.
        waitFor(() -> "￥103".equals(text(R.id.tvTotalPrice)));
        // the first stays chosen when the dialog opens again
        choosePacket(1);
        // 108 − 5 − 3 = 100, so the first packet was kept when the second was added.
        waitFor(() -> "￥100".equals(text(R.id.tvTotalPrice)));
        submit();
        waitFor(() -> !orders().isEmpty());
        assertEquals("100.00", orders().get(0).get("payment").getAsString());
    }

    @Test
    public void anInvoiceIsSavedAndShown() {
        address("1");
        checkout(add("1002", "100201", 3));
        // Any total means the preview has answered and the invoice row exists.
        waitFor(() -> !text(R.id.tvTotalPrice).isEmpty());
        // Ticking the invoice box raises an alert rather than opening the form directly.
        rowWith("发票").findViewById(R.id.cbOpenInvice).performClick();
        AlertDialog ask = waitForAlert(null);
        // Accepting the alert opens the invoice form.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity bill = next();
        // The form's name field may not be there or shown until the page has built its layout.
        waitFor(() -> bill.findViewById(R.id.etName) != null && bill.findViewById(R.id.etName).isShown());
        ((TextView) bill.findViewById(R.id.etName)).setText("张三");
        ((TextView) bill.findViewById(R.id.etEmailAdress)).setText("zhangsan@example.com");
        bill.findViewById(R.id.tvInvoiceCommit).performClick();
        // Invoices are stored per user on the server once the form is sent.
        waitFor(() -> !ConfirmEndpoints.confirm(user).invoices.isEmpty());
        JsonObject saved = ConfirmEndpoints.confirm(user).invoices.get(0);
        assertEquals("3", saved.get("invoice_type").getAsString());
        assertEquals("zhangsan@example.com", saved.get("email").getAsString());
        // The confirm list then shows 电子发票 for the saved invoice.
        waitFor(() -> texts(list()).contains("电子发票"));
        submit();
        waitFor(() -> !orders().isEmpty());
        // The submitted order carries the invoice flag.
        assertEquals("1", orders().get(0).getAsJsonObject("order").get("is_need_invoice").getAsString());
    }

    @Test
    public void aCrossBorderOrderWithoutAnIdCardIsStoppedUntilOneIsChosen() {
        address("1");
        idCard("9", "王五", "1");
        // Item 1005 is the cross-border item here; two of them are checked out.
        checkout(add("1005", "100501", 2));
        waitFor(() -> !text(R.id.tvTotalPrice).isEmpty());
        submit();
        // Submitting with no card chosen raises an alert, and no order is made, as the next line
        // checks.
        AlertDialog ask = waitForAlert(null);
        assertTrue(orders().isEmpty());
        // Accepting the alert opens the user's ID card list.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the user's ID cards: 王五's is chosen and handed back to the order
        Activity select = next();
        waitFor(() -> find(select.getWindow().getDecorView(), "王五") != null);
        View row = find(select.getWindow().getDecorView(), "王五");
        // Climbs from the name label up to the row root, whose click is the one that picks the
        // card.
        while (row.getId() != R.id.rlRoot) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Lets the chosen card reach the confirm page before it submits again.
        shadowOf(Looper.getMainLooper()).idle();
        submit();
        // A second alert, other than the first, comes up on this submit. After accepting it, the
        // order's receiver name is the card's 王五 rather than the address's 张三.
        AlertDialog rename = waitForAlert(ask);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !orders().isEmpty());
        JsonObject receiver = orders().get(0).getAsJsonObject("order").getAsJsonObject("receiver").getAsJsonObject("address");
        assertEquals("王五", receiver.get("name").getAsString());
    }

    @Test
    public void submittingCreatesTheOrderAndOpensTheCheckoutAndAPaymentMakesItPaid() {
        address("1");
        String shirt = add("1001", "100101", 2), cup = add("1002", "100201", 1);
        // Earphones go into the bag but are not part of the checkout.
        add("1004", "100401", 1);
        checkout(shirt, cup);
        waitFor(() -> "￥153.5".equals(text(R.id.tvTotalPrice)));
        submit();
        // The pay desk route is opened after the order is created; it is only recorded, since no
        // screen handles it.
        waitFor(() -> routes.stream().anyMatch(r -> r.startsWith("trmall://pay_by_cashier_desk")));
        JsonObject order = orders().get(0);
        assertEquals("153.50", order.get("payment").getAsString());
        assertEquals(2, order.getAsJsonArray("order_goods").size());
        // only the earphones stay in the bag
        assertEquals(1, CartEndpoints.bag(server.state, user).lines.size());
        String pay = routes.stream().filter(r -> r.startsWith("trmall://pay_by_cashier_desk")).findFirst().get();
        // The pay id in the route is P followed by the order id.
        assertTrue(pay, pay.contains("payId=P" + order.get("id").getAsString()));
        // paid (by the test: the pay desk stand-in takes no payment), back from the desk: the order is paid, its result opens
        TestServer.markPaid(user, "P" + order.get("id").getAsString());
        // Pausing and resuming the confirm screen makes it check the payment, as on coming back
        // from the desk.
        opened.get(0).pause().resume();
        // The result route is the pay result URL with 1 appended.
        waitFor(() -> routes.contains(UrlConstants.payResultUrl + "1"));
        assertEquals(25, order.get("status").getAsInt());
    }

    @Test
    public void goodsOutOfStockOpenTheInvalidInventoryPage() {
        address("1");
        checkout(add("1001", "100101", 2));
        waitFor(() -> !text(R.id.tvTotalPrice).isEmpty());
        // Stock for the shirt drops to 1 after the preview, below the 2 being ordered.
        CartEndpoints.sku(server.state, "100101").addProperty("store", "1");
        submit();
        waitFor(() -> routes.stream().anyMatch(r -> r.startsWith("trmall://InvalidInventory")));
        Activity page = next();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("纯棉T恤"));
        // The page lists the goods with their quantity as x2.
        assertTrue(texts(page.getWindow().getDecorView()).contains("x2"));
        assertTrue(orders().isEmpty());
    }

    // ---- the rules

    @Test
    public void freightIsChargedUnder99AndTaxOnCrossBorderGoods() {
        address("1");
        // A certified card named like the address, so nothing stops the preview.
        idCard("9", "张三", "1");
        checkout(add("1005", "100501", 2));
        // 2 × 25 = 50, under 99: freight 10; tax 50 × 0.091 = 4.55
        waitFor(() -> "￥64.55".equals(text(R.id.tvTotalPrice)));
        // The cross-border notice row is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCrossBordeMore2000Remind).getVisibility());
    }

    @Test
    public void theReceiversIdCardIsChosenByNameAndAnOrderNeedsAnAddress() {
        // Two certified cards and no address; 张三 matches the address added later.
        idCard("8", "李四", "1");
        idCard("9", "张三", "1");
        checkout(add("1005", "100501", 2));
        // the address dialog, once the page has its data (a loading dialog may show before it)
        waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderConfirmAddressDialog));
        // the page may ask again when a second answer comes: close each dialog it put up, as the user would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderConfirmAddressDialog) {
                ((OrderConfirmAddressDialog) f).dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        submit();
        AlertDialog noAddress = waitForAlert(null);
        // Without an address, submitting shows an alert whose button reads 去添加.
        assertEquals("去添加", noAddress.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        noAddress.dismiss();
        // with an address, 张三's card goes with the order
        address("1");
        // Posts the stored address, parsed into AddressDetailModel, under code 1021; the open
        // confirm page takes it up without going through the address pages.
        EventBus.getInstance().post(1021, new Gson().fromJson(ConfirmEndpoints.addresses(user).get(0), AddressDetailModel.class));
        // The card named like the address now shows in the list.
        waitFor(() -> texts(list()).contains("张三"));
        submit();
        waitFor(() -> !orders().isEmpty());
        waitFor(() -> routes.stream().anyMatch(r -> r.startsWith("trmall://pay_by_cashier_desk")));
    }

    @Test
    public void aLapsedLoginSendsTheUserToLogIn() {
        address("1");
        checkout(add("1002", "100201", 3));
        waitFor(() -> !text(R.id.tvTotalPrice).isEmpty());
        // A token the server never issued, so the submit is refused.
        UserConfig.setUserToken("gone");
        submit();
        // The refused submit sends the user to the login route and creates no order.
        waitFor(() -> routes.contains("trmall://to_login"));
        assertTrue(orders().isEmpty());
    }

    @Test
    public void anUncertifiedIdCardOffersCertificationAndAMissingOneTheUpload() {
        address("1");
        // certifyStatus 0, an uncertified card; the same object is returned so it can be removed
        // later.
        JsonObject card = idCard("9", "张三", "0");
        checkout(add("1005", "100501", 2));
        waitFor(() -> !text(R.id.tvTotalPrice).isEmpty());
        submit();
        AlertDialog certify = waitForAlert(null);
        assertEquals("认证", certify.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        certify.dismiss();
        // Removes the very object from the server's list, so the next submit finds no card at all.
        ConfirmEndpoints.idCards(user).remove(card);
        submit();
        // Passing the first alert skips it, even though it is dismissed.
        AlertDialog upload = waitForAlert(certify);
        assertEquals("去上传", upload.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void aPriceChangedSinceThePreviewIsShownAndReloaded() {
        address("1");
        checkout(add("1002", "100201", 3));
        // 3 × 45.5 = 136.5.
        waitFor(() -> "￥136.5".equals(text(R.id.tvTotalPrice)));
        // The cup's price becomes 40 after the preview.
        CartEndpoints.sku(server.state, "100201").addProperty("price", "40");
        submit();
        AlertDialog changed = waitForAlert(null);
        assertEquals("我知道了", changed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        changed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the notice reloads the preview: 3 × 40 = 120.
        waitFor(() -> "￥120".equals(text(R.id.tvTotalPrice)));
        submit();
        waitFor(() -> !orders().isEmpty());
        assertEquals("120.00", orders().get(0).get("payment").getAsString());
    }

    // ---- the user's part

    /** Adds goods to the bag on the server, as an item page does; returns its settlement item as the bag hands it on. */
    private String add(String itemId, String skuId, int quantity) {
        // blockingFirst waits for the add request to finish, so the server's bag already holds the
        // line read below.
        CartRepository.addShoppingCart(itemId, skuId, String.valueOf(quantity), "android", "", "").blockingFirst();
        for (CartEndpoints.Line line : CartEndpoints.bag(server.state, user).lines) {
            if (line.skuId.equals(skuId)) {
                // Builds the settlement item by hand, with every value as a string, using the cart
                // id the server gave the line.
                return "{\"cart_id\":\"" + line.cartId + "\",\"item_id\":\"" + itemId + "\",\"sku_id\":\"" + skuId
                        + "\",\"quantity\":\"" + quantity + "\"}";
            }
        }
        // Fails the test if the server stored no line for the SKU.
        throw new AssertionError(skuId);
    }

    /**
     * Stores address 1 straight into the server's per-user list; isDefault is passed through as
     * is_default.
     */
    private void address(String isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("address_id", "1");
        a.addProperty("name", "张三");
        a.addProperty("mobile", "13912345678");
        a.addProperty("address", "文三路100号");
        a.addProperty("detail_address", "浙江省杭州市上城区文三路100号");
        a.addProperty("is_default", isDefault);
        ConfirmEndpoints.addresses(user).add(a);
    }

    /**
     * Stores an ID card on the server and returns that same object, so a test can remove it later.
     */
    private JsonObject idCard(String id, String name, String certified) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("name", name);
        card.addProperty("idNumber", "330102199001011234");
        card.addProperty("certifyStatus", certified);
        ConfirmEndpoints.idCards(user).add(card);
        return card;
    }

    /**
     * Adds a red packet to the user's redPacketBag store, creating it on first use.
     */
    private void redPacket(String id, int money) {
        JsonObject p = new JsonObject();
        p.addProperty("coupon_id", id);
        p.addProperty("name", "新人红包");
        p.addProperty("deduct_money", String.valueOf(money));
        p.addProperty("use_start_time", "2024-01-01 00:00:00");
        p.addProperty("use_end_time", "2099-12-31 23:59:59");
        p.add("use_records", new JsonArray());
        user.data("redPacketBag", JsonArray::new).add(p);
    }

    /** The bag's checkout: trmall://orderConfirm with the chosen goods. */
    private void checkout(String... items) {
        // The items become a JSON array, sent Base64-encoded in the subscribe parameter.
        String json = "[" + String.join(",", items) + "]";
        // The router needs an activity to start from, so a plain one is built for it. The confirm
        // screen it starts is then built by next().
        Router.from(Robolectric.buildActivity(Activity.class).setup().get())
                .open("trmall://orderConfirm?mode=cart_buy&bizAttr=trmall&subscribe=" + Base64Util.encodeBase64(json));
        screen = next();
    }

    /** Ticks the red packet of {@code row} in the red packet dialog and confirms it. */
    private void choosePacket(int row) {
        clickRowWith("红包");
        Dialog packets = waitForDialog();
        RecyclerView rows = packets.findViewById(R.id.recycleView);
        // Expects exactly two packets, so it only suits tests that stored two.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(row).findViewById(R.id.cbCheck).performClick();
        waitFor(() -> packets.findViewById(R.id.flLoading).getVisibility() == View.GONE && ((CheckBox) rows.getChildAt(row).findViewById(R.id.cbCheck)).isChecked());
        packets.findViewById(R.id.tvSure).performClick();
    }

    private void submit() {
        screen.findViewById(R.id.tvSubmitOrder).performClick();
    }

    private List<JsonObject> orders() {
        // The server's order list for the user, created empty if none exists; tests read created
        // orders from it.
        List<JsonObject> orders = user.data("orders", ArrayList::new);
        return orders;
    }

    // ---- what the user sees

    private Activity next() {
        // A one-slot array so the lambda can hand back the intent it found.
        Intent[] next = new Intent[1];
        // Polls Robolectric's record of started activities, since nothing starts them on its own.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        try {
            // Loads the class named by the intent's component, so this only handles intents that
            // name an activity.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume with the app's own intent.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next[0]).setup();
            opened.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycleView);
    }

    /**
     * Returns the first laid-out row whose texts contain the given text; otherwise it fails and
     * lists every text in the list.
     */
    private View rowWith(String text) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (texts(list().getChildAt(i)).contains(text)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list()));
    }

    /**
     * Clicks the parent of the exact matching label rather than the row itself.
     */
    private void clickRowWith(String text) {
        View row = rowWith(text);
        View target = find(row, text);
        ((View) target.getParent()).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text is exactly equal; the first match in child
     * order is returned, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    /**
     * Whichever dialog was shown last, once it is showing.
     */
    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The alert dialog shown now (other than {@code before}). */
    private static AlertDialog waitForAlert(Dialog before) {
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d != before && d.isShowing()) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static Dialog waitForAlertOrDialog(Dialog before) {
        // Waits until the latest dialog is a new one and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the app (its main looper, in step with the clock) until the condition holds; the server answers on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
