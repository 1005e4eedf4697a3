/*
 * Checks the cart's pure rules and the quantity controls of one goods row under Robolectric. Most
 * tests parse goods and shop promotions from server-shaped JSON with Gson and lay them out as
 * titled rows. They feed those rows to CartSummarizer or CartHelper and assert the totals,
 * discounts, descriptions and settlement JSON that come back. The summarizer also writes back into
 * its inputs (descriptions, tags, reasons, even the row list), so several tests assert on the
 * objects they passed in. The last two tests bind a GoodsViewHolder whose listener records each
 * quantity it reports into the shared quantities list.
 */
package com.obveren.shopping.component.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.component.cart.viewholder.GoodsViewHolder;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartItem;
import com.obveren.shopping.model.cart.SettlementItem;
import com.obveren.shopping.model.cart.CartResponse;
import com.obveren.shopping.model.cart.CartSection;
import com.obveren.shopping.model.cart.GiftGoods;
import com.obveren.shopping.model.cart.Promotion;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.torlenex.android.common.util.ApplicationHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cart's rules: the rows, the totals and promotions, what goes to checkout, and the quantity limits. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
    private static final Gson GSON = new Gson();

    /** A goods as the server sends it: {@code shop, group, sku, price, quantity}, pending when selected. */
    private static CartGoods goods(String shop, String group, String sku, String price, int quantity, boolean pending) {
        // Numbers travel as strings, as in the server's JSON. item_id and cart_id are the sku
        // prefixed with "i" and "c", which is why the checkout test expects cart_id "cg" for sku
        // "g". Stock is fixed at 10.
        CartGoods g = GSON.fromJson("{\"shop_id\":\"" + shop + "\",\"group_promotion_id\":\"" + group + "\",\"sku_id\":\"" + sku
                + "\",\"item_id\":\"i" + sku + "\",\"cart_id\":\"c" + sku + "\",\"sell_price\":\"" + price + "\",\"quantity\":\"" + quantity
                + "\",\"store\":\"10\"}", CartGoods.class);
        // A false value leaves the goods out of the totals, as the goods "d" at 99 shows in
        // onlySelectedGoodsCountAtAPositivePromotionPrice.
        g.pending = pending;
        return g;
    }

    /**
     * The title is the row kind the summarizer and CartHelper work from, as the titles asserted in
     * the layout test show.
     */
    private static CartSection row(String title, Object payload) {
        CartSection s = new CartSection();
        s.title = title;
        s.payload = payload;
        return s;
    }

    /**
     * The rules are spliced in as raw JSON, not as a string, so callers pass an object literal
     * keyed by the promotion type.
     */
    private static ShopPromotion promotion(String shop, String group, String type, String rules) {
        return GSON.fromJson("{\"shop_id\":\"" + shop + "\",\"group_promotion_id\":\"" + group + "\",\"type\":\"" + type
                + "\",\"rules\":" + rules + "}", ShopPromotion.class);
    }

    /**
     * Titles each payload by its class alone: a ShopPromotion becomes a PROMOTION row and anything
     * else a GOODS row. The given order is kept, so each promotion sits ahead of its goods.
     */
    private static List<CartSection> rows(Object... payloads) {
        List<CartSection> rows = new ArrayList<>();
        for (Object p : payloads) {
            rows.add(row(p instanceof ShopPromotion ? "PROMOTION" : "GOODS", p));
        }
        return rows;
    }

    @Test
    public void fullMinusTakesTheLastTierMetAndRepeatsWithoutCeiling() {
        // The tiers are 100/10, 200/30 and 300/50 against 2 × 125 = 250. The 300 tier isn't
        // reached, so the last tier met, 200, gives 30, and with has_high_limit "1" it is taken
        // only once.
        ShopPromotion tiers = promotion("1", "8", "FullMinus",
                "{\"FullMinus\":[{\"limit_money\":\"100\",\"deduct_money\":\"10\"},{\"limit_money\":\"200\",\"deduct_money\":\"30\"},"
                        + "{\"limit_money\":\"300\",\"deduct_money\":\"50\"}],\"has_high_limit\":\"1\"}");
        StatisticalResult r = CartSummarizer.summarize(rows(tiers, goods("1", "8", "a", "125", 2, true)));
        // totalAmount stays at the undiscounted 250; the 30 is reported apart, as comDiscount.
        assertEquals(250, r.totalAmount, 0.001);
        assertEquals(30, r.comDiscount, 0.001);
        assertEquals("已购满200元，已减30元", tiers.description);

        // With has_high_limit "0" the single tier repeats for every full 100: 250 holds two, so
        // the discount is 2 × 10 = 20. The note "3", which buildCartItems copies from the shop's
        // attr, puts that discount into bizDiscount and leaves comDiscount at 0.
        ShopPromotion repeat = promotion("1", "8", "FullMinus",
                "{\"FullMinus\":[{\"limit_money\":\"100\",\"deduct_money\":\"10\"}],\"has_high_limit\":\"0\"}");
        repeat.note = "3";
        r = CartSummarizer.summarize(rows(repeat, goods("1", "8", "a", "125", 2, true)));
        assertEquals(20, r.bizDiscount, 0.001);
        assertEquals(0, r.comDiscount, 0.001);
        assertEquals("已购满200元，已减20元", repeat.description);
    }

    @Test
    public void fullDiscountCountsItemsAndOptionBuyTakesTheDearestUnits() {
        // Tiers here count units, not money. The 1 + 2 = 3 units meet the 2-unit tier but not the
        // 4-unit one, so 90 percent applies to 30 + 2 × 50 = 130, which takes off 13.
        ShopPromotion discount = promotion("1", "8", "FullDiscount",
                "{\"FullDiscount\":[{\"full\":\"2\",\"percent\":\"90\"},{\"full\":\"4\",\"percent\":\"80\"}]}");
        StatisticalResult r = CartSummarizer.summarize(rows(discount, goods("1", "8", "a", "30", 1, true), goods("1", "8", "b", "50", 2, true)));
        assertEquals(13, r.comDiscount, 0.001);
        assertEquals("已购满2件，已减13元", discount.description);

        // OptionBuy sells any 2 units for 60 and picks the dearest ones. Out of 30, 30 and 50 it
        // takes 50 + 30 = 80, which saves 20. Unlike FullMinus, totalAmount here already carries
        // the reduction: 130 − 20 = 110.
        ShopPromotion option = promotion("1", "9", "OptionBuy", "{\"OptionBuy\":{\"quantity\":\"2\",\"amount\":\"60\"}}");
        r = CartSummarizer.summarize(rows(option, goods("1", "9", "a", "30", 2, true), goods("1", "9", "b", "50", 1, true)));
        assertEquals(20, r.comDiscount, 0.001);
        assertEquals(110, r.totalAmount, 0.001);
    }

    @Test
    public void onlySelectedGoodsCountAtAPositivePromotionPrice() {
        // The promotion price 40 replaces 59, giving 2 × 40 = 80. The free goods' price 0 is not
        // positive, so its sell price of 20 stands. The unselected goods at 99 is left out, and so
        // is the exchange goods, since no ExchangeBuy is in these rows. That leaves a total of 100
        // over 2 + 1 = 3 units.
        CartGoods sale = goods("1", "0", "a", "59", 2, true);
        sale.singlePromotion = GSON.fromJson("{\"type\":\"DirectReduction\",\"price\":\"40\"}", Promotion.class);
        CartGoods free = goods("1", "0", "b", "20", 1, true);
        free.singlePromotion = GSON.fromJson("{\"type\":\"DirectReduction\",\"price\":\"0\"}", Promotion.class);
        CartGoods exchange = goods("1", "0", "c", "9.9", 1, true);
        exchange.hint = "exchange_good";
        StatisticalResult r = CartSummarizer.summarize(rows(sale, free, goods("1", "0", "d", "99", 1, false), exchange));
        assertEquals(100, r.totalAmount, 0.001);
        assertEquals(3, r.totalCount);
    }

    @Test
    public void exchangeGoodsCountOnlyWhileTheirThresholdIsMet() {
        // The threshold is 99, with up to 2 exchange goods. Summarizing group "7" turns the
        // selected main goods' reason from "1" to "2" once its 129 meets the 99, and fills the
        // promotion's description from the rule.
        ShopPromotion exchangeBuy = promotion("2", "7", "ExchangeBuy", "{\"ExchangeBuy\":{\"exchange_full\":\"99\",\"exchange_count\":\"2\"}}");
        CartGoods main = goods("2", "7", "m", "129", 1, true);
        main.hint = "main_exchange_good";
        main.reason = "1";
        List<CartSection> rows = rows(exchangeBuy, main);
        CartSummarizer.summarizeGoods(rows, "7");
        assertEquals("2", main.reason);
        assertEquals("已购满99元，可换购2件热销商品", exchangeBuy.description);

        // An exchange goods adds its price but not its units: 129 + 9.9 = 138.9 over one unit. Its
        // sku lands in the promotion's tags.
        CartGoods extra = goods("2", "7", "x", "9.9", 1, true);
        extra.hint = "exchange_good";
        rows.add(row("GOODS", extra));
        StatisticalResult r = CartSummarizer.summarizeGoods(rows, "7");
        assertEquals(138.9, r.totalAmount, 0.001);
        assertEquals(1, r.totalCount);
        assertEquals(Arrays.asList("x"), exchangeBuy.tags);

        // below the threshold the exchange goods leave the bag
        main.pending = false;
        extra.pending = false;
        // With nothing selected the threshold fails. The summarizer then removes the exchange row
        // from the list itself, taking it back to 2 rows, and resets the main goods' reason to
        // "1".
        r = CartSummarizer.summarizeGoods(rows, "7");
        assertEquals(0, r.totalAmount, 0.001);
        assertEquals(2, rows.size());
        assertEquals("1", main.reason);
    }

    @Test
    public void aRuleThatDoesNotParseZeroesTheTotals() {
        // A limit that is not a number makes the whole summary fall back to a zero amount and
        // count, rather than only that tier being skipped.
        ShopPromotion broken = promotion("1", "8", "FullMinus", "{\"FullMinus\":[{\"limit_money\":\"满百\",\"deduct_money\":\"10\"}]}");
        StatisticalResult r = CartSummarizer.summarize(rows(broken, goods("1", "8", "a", "125", 2, true)));
        assertEquals(0, r.totalAmount, 0.001);
        assertEquals(0, r.totalCount);
    }

    @Test
    public void rowsComeByShopPromotionGoodsAndGiftsThenTheInvalidGoods() {
        // One shop with attr "3" holds a Common group, an ExchangeBuy group of two goods, and a
        // FullMinus group with a gift-buy goods of two gifts plus a seckill goods. One unable cart
        // line comes after the shop.
        CartResponse bag = GSON.fromJson("{\"count_cart\":5,\"shop_cart\":[{\"shop_info\":{\"shop_id\":\"1\",\"attr\":\"3\"},\"promotion_list\":["
                + "{\"type\":\"Common\",\"group_promotion_id\":\"0\",\"shop_id\":\"1\",\"cart_list\":[" + goodsJson("a") + "]},"
                + "{\"type\":\"ExchangeBuy\",\"group_promotion_id\":\"7\",\"shop_id\":\"1\",\"cart_list\":[" + goodsJson("b") + "," + goodsJson("c") + "]},"
                + "{\"type\":\"FullMinus\",\"group_promotion_id\":\"8\",\"shop_id\":\"1\",\"cart_list\":[{\"sku_id\":\"d\",\"shop_id\":\"1\","
                + "\"promotion_gift_buy\":{\"gifts\":[{\"sku_id\":\"g1\"},{\"sku_id\":\"g2\"}]}},"
                + "{\"sku_id\":\"e\",\"shop_id\":\"1\",\"promotion_single\":{\"type\":\"SecKill\"}}]}]}],"
                + "\"unable\":[{\"cart_id\":\"9\"}]}", CartResponse.class);
        List<CartSection> rows = CartHelper.buildCartItems(bag);
        StringBuilder titles = new StringBuilder();
        for (CartSection s : rows) {
            titles.append(s.title).append(' ');
        }
        // The Common group gets no PROMOTION row. Each gift becomes its own GIFTS row after its
        // goods, and a goods with a SecKill single promotion gets a SECKILL row. Unable lines
        // follow a single DISABLED_HEAD. The indices run: 0 shop, 1 a, 2–4 ExchangeBuy with b and
        // c, 5–9 FullMinus with d, g1, g2 and e, 10–11 disabled.
        assertEquals("SHOP GOODS PROMOTION GOODS GOODS PROMOTION GOODS GIFTS GIFTS SECKILL DISABLED_HEAD DISABLED ", titles.toString());
        CartGoods b = (CartGoods) rows.get(3).payload, c = (CartGoods) rows.get(4).payload, d = (CartGoods) rows.get(6).payload;
        assertTrue(((CartGoods) rows.get(1).payload).enabled);
        // Goods "b" has the same JSON as "a", yet in the ExchangeBuy group it is not enabled. It
        // becomes the main exchange goods with an empty reason, while the next goods gets reason
        // "1".
        assertFalse(b.enabled);
        assertEquals("main_exchange_good", b.hint);
        assertEquals("", b.reason);
        assertEquals("1", c.reason);
        assertFalse(d.enabled);
        // The shop's attr reaches its promotions as the note, the value that steers the FullMinus
        // discount into bizDiscount.
        assertEquals("3", ((ShopPromotion) rows.get(2).payload).note);
        // Of the two gifts, only the second comes checked.
        assertFalse(((GiftGoods) rows.get(7).payload).checked);
        assertTrue(((GiftGoods) rows.get(8).payload).checked);
        assertEquals("9", ((CartItem) rows.get(11).payload).cartId);
    }

    /**
     * Minimal goods JSON: one unit at 10 in shop 1, with no store field.
     */
    private static String goodsJson(String sku) {
        return "{\"sku_id\":\"" + sku + "\",\"shop_id\":\"1\",\"quantity\":\"1\",\"sell_price\":\"10\"}";
    }

    @Test
    public void checkoutTakesTheSelectedAndTheExchangeGoodsWithTheirRoles() {
        // Empty rules are enough here; the settlement JSON carries only the promotion's group as
        // promotion_id and its type.
        ShopPromotion exchangeBuy = promotion("2", "7", "ExchangeBuy", "{}");
        CartGoods main = goods("2", "7", "m", "129", 1, true);
        main.hint = "main_exchange_good";
        CartGoods extra = goods("2", "7", "x", "9.9", 1, false);
        extra.hint = "exchange_good";
        CartGoods gifted = goods("1", "0", "g", "20", 1, true);
        gifted.giftBuyPromotion = GSON.fromJson("{\"type\":\"GiftBuy\",\"single_promotion_id\":\"5\",\"gifts\":[{\"sku_id\":\"f\"}]}",
                Promotion.class);
        List<CartSection> rows = rows(exchangeBuy, main, extra, gifted, goods("1", "0", "n", "5", 1, false));
        // The row's tag, not the goods, carries the salesman id; it comes out as
        // name_card_salesman_id in the first item's extra.
        rows.get(1).tag = "77";

        // Three of the five goods leave: the selected main goods, the unselected exchange goods
        // and the selected gift-buy goods. The unselected plain goods "n" stays behind.
        // Round-tripping through Gson lets the test compare serialized field names.
        List<SettlementItem> items = CartHelper.buildSettlementItems(rows);
        JsonObject[] json = GSON.fromJson(GSON.toJson(items), JsonObject[].class);
        assertEquals(3, json.length);
        assertEquals("{\"name_card_salesman_id\":\"77\",\"commission_ucenter_id\":\"0\",\"promotion\":"
                + "[{\"promotion_id\":\"7\",\"role\":\"main_good\",\"type\":\"ExchangeBuy\"}]}", json[0].get("extra").toString());
        assertEquals("exchange_good", json[1].getAsJsonObject("extra").getAsJsonArray("promotion").get(0).getAsJsonObject().get("role").getAsString());
        // A gift-buy goods refers to its single promotion id 5 with role main_good, and its gifts
        // array comes out empty.
        assertEquals("{\"gifts\":[],\"promotion\":[{\"promotion_id\":\"5\",\"role\":\"main_good\",\"type\":\"GiftBuy\"}]}",
                json[2].get("extra").toString());
        assertEquals("cg", json[2].get("cart_id").getAsString());
    }

    @Test
    public void pricesShowWithoutTrailingZeros() {
        // At most two decimals, with trailing zeros dropped: 0.456 rounds to 0.46, and 3.0 prints
        // as 3.
        assertEquals("12.5", CartHelper.formatPrice(12.5));
        assertEquals("3", CartHelper.formatPrice(3.0));
        assertEquals("0.46", CartHelper.formatPrice(0.456));
    }

    // ---- quantity limits of a goods row

    private final List<String> quantities = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers the Robolectric application with ApplicationHolder before each test, ahead of
        // any holder, view or toast.
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
    }

    private GoodsViewHolder holder(String json) {
        // Implements CartActionListener through a dynamic proxy. The proxy records the first
        // argument of every onGoodsNumChanged call into quantities, in order, and answers every
        // other method with null.
        CartActionListener listener = (CartActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CartActionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGoodsNumChanged")) {
                        quantities.add((String) args[0]);
                    }
                    return null;
                });
        GoodsViewHolder holder = new GoodsViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), listener);
        holder.bind(0, GSON.fromJson(json, CartGoods.class), true);
        return holder;
    }

    private static void type(GoodsViewHolder holder, String quantity) {
        EditText field = holder.itemView.findViewById(R.id.etGoodsNum);
        field.setText(quantity);
        // The row reads a typed quantity when the field loses focus, so the test fires that
        // listener directly. Idling the main looper then runs any work the row posted, such as a
        // toast.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        ShadowLooper.idleMainLooper();
    }

    private static String limit(GoodsViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.tvGoodsLimitInfo)).getText().toString();
    }

    @Test
    public void plainQuantityStaysBetweenOneAndTheStockLoweredByTheBuyLimit() {
        // Stock is 10 but the buy limit is 5. Typing 9 is capped at 5, the only quantity reported,
        // and the plus button turns unclickable at that cap.
        GoodsViewHolder holder = holder("{\"quantity\":\"4\",\"store\":\"10\",\"promotion_single\":{\"type\":\"DirectReduction\",\"user_buy_limit\":\"5\"}}");
        assertEquals("限购5件", limit(holder));
        type(holder, "9");
        assertEquals(Arrays.asList("5"), quantities);
        assertFalse(holder.itemView.findViewById(R.id.ivAddGoodsNum).isClickable());

        quantities.clear();
        holder = holder("{\"quantity\":\"1\",\"store\":\"3\"}");
        assertEquals("仅剩3件", limit(holder));
        // At quantity 1 the minus button is already off, so clicking it reports nothing.
        holder.itemView.findViewById(R.id.ivSubGoodsNum).performClick();
        assertEquals(new ArrayList<String>(), quantities);
        assertFalse(holder.itemView.findViewById(R.id.ivSubGoodsNum).isClickable());
    }

    @Test
    public void aStartQuantityOrMultipleRuleCorrectsATypedQuantity() {
        // Rule type "10" shows as a start quantity of 3. Typing 2 falls under it, so the row
        // toasts and reports 4, the quantity it held. Typing 12 exceeds the stock of 10 and
        // becomes 10, and 5 passes as typed.
        GoodsViewHolder start = holder("{\"quantity\":\"4\",\"store\":\"10\",\"minimum_quantity_rule\":{\"type\":\"10\",\"amount\":\"3\"}}");
        assertEquals("3件起售", limit(start));
        type(start, "2");
        assertEquals("该商品3件起售", ShadowToast.getTextOfLatestToast());
        type(start, "12");
        type(start, "5");
        assertEquals(Arrays.asList("4", "10", "5"), quantities);

        quantities.clear();
        // Rule type "20" asks for multiples of 5. Typing 7 toasts and reports 5, the quantity
        // held, while 10 passes unchanged; the quantity editor stays visible.
        GoodsViewHolder multiple = holder("{\"quantity\":\"5\",\"store\":\"12\",\"minimum_quantity_rule\":{\"type\":\"20\",\"amount\":\"5\"}}");
        assertEquals("5倍购买", limit(multiple));
        type(multiple, "7");
        assertEquals("仅支持5倍购买", ShadowToast.getTextOfLatestToast());
        type(multiple, "10");
        assertEquals(Arrays.asList("5", "10"), quantities);
        assertEquals(View.VISIBLE, multiple.itemView.findViewById(R.id.rlEditGoodsNum).getVisibility());
    }
}
