package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (see {@link MallServer}): the shopping bag ({@code CartApi}, under {@code shop/}).
 * <p>
 * <b>Catalogue</b>, the seed's {@code cart}: {@code shops} (shop_id, name, alias, shop_icon, is_open, attr,
 * vip_discount, {@code coupons} [coupon_id, coupon_type, amount, min_amount, description, start_time, end_time],
 * {@code promotions} [group_promotion_id, type FullMinus|FullDiscount|OptionBuy|ExchangeBuy, name, rules: keyed by
 * the type, an ExchangeBuy's with the {@code items} it offers]);
 * {@code items} (item_id, shop_id, title, image, market_price, tax_rate, {@code promotion}: the group_promotion_id
 * of its shop's promotion, none = "Common", {@code specs} [spec_id, name, values [spec_value_id, text]],
 * {@code skus} [sku_id, select_spec_id ("_"-joined value ids), price, store, shelf_status ("30" = on the shelf)],
 * optional promotion_single, promotion_gift_buy, minimum_quantity_rule passed on as they are);
 * {@code exchanges} {group_promotion_id: [the goods an ExchangeBuy offers: item_id, sku_id, title, image,
 * spec_text, price (the exchange price), sell_price, store, shelf_status]}; {@code recommend} [item_id];
 * {@code carts} {phone: [sku_id, quantity]}: what a seed user's bag holds at the start.
 * <p>
 * <b>State</b> of one user's bag, {@code user.data("cart", ...)}, a {@link Bag}: {@code lines}, the goods in the
 * bag in the order added, each {cartId, itemId, skuId, shopId, quantity, createdAt, cartPrice (the SKU's price
 * when it was added)}; {@code favourites}, the item ids moved to favourites; {@code coupons}, the coupon ids the
 * user received. Prices, stock and promotions are not copied: each answer reads them from the catalogue
 * ({@link #sku}, {@link #item}, {@link #shop}), where a test may change them. A line whose SKU is off the shelf
 * or out of stock is invalid: the bag lists it under {@code unable}. Exchange goods are not lines: the app adds
 * them to its settlement with cart_id "0" and role exchange_good, at the price of {@code exchanges}.
 */
public final class CartEndpoints {

    /** One user's bag. */
    public static final class Bag {
        int nextId = 1;
        public final List<Line> lines = new ArrayList<>();
        public final List<String> favourites = new ArrayList<>();
        public final List<String> coupons = new ArrayList<>();
    }

    /** One goods in a bag. */
    public static final class Line {
        public String cartId, itemId, skuId, shopId, createdAt, cartPrice;
        public int quantity;
    }

    static void register(MallServer s) {
        State st = s.state;
        s.route("POST", "/shop/cart/add", c -> {
            Bag bag = bag(st, c.user());
            JsonObject sku = sku(st, c.param("sku_id"));
            if (sku == null || !sku.get("item_id").getAsString().equals(c.param("item_id"))) {
                throw new MallServer.Refused("404", "商品不存在");
            }
            Line line = find(bag, sku.get("sku_id").getAsString());
            int quantity = quantity(c.param("quantity")) + (line == null ? 0 : line.quantity);
            checkQuantity(sku, quantity);
            if (line == null) {
                line = new Line();
                line.cartId = String.valueOf(bag.nextId++);
                line.skuId = sku.get("sku_id").getAsString();
                line.itemId = sku.get("item_id").getAsString();
                line.shopId = item(st, line.itemId).get("shop_id").getAsString();
                line.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                line.cartPrice = sku.get("price").getAsString();
                bag.lines.add(line);
            }
            line.quantity = quantity;
            JsonObject o = new JsonObject();
            o.addProperty("cart_id", Integer.parseInt(line.cartId));
            o.addProperty("count", bag.lines.size());
            return o;
        });
        s.get("/shop/cart/getCartInfo", c -> cartInfo(st, bag(st, c.user())));
        s.get("/shop/cart/getRecommendItems", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : catalogue(st).getAsJsonArray("recommend")) {
                JsonObject item = item(st, id.getAsString());
                JsonObject g = new JsonObject();
                g.addProperty("item_id", Integer.parseInt(id.getAsString()));
                g.add("title", item.get("title"));
                g.add("primary_image", item.get("image"));
                g.add("market_price", item.get("market_price"));
                g.add("sell_price", item.getAsJsonArray("skus").get(0).getAsJsonObject().get("price"));
                g.addProperty("free_shipping", true);
                g.addProperty("free_tax", !item.has("tax_rate"));
                list.add(g);
            }
            return list;
        });
        s.route("POST", "/shop/cart/modify", c -> {
            Line line = line(bag(st, c.user()), c.param("cart_id"));
            int quantity = quantity(c.param("num"));
            checkQuantity(sku(st, line.skuId), quantity);
            line.quantity = quantity;
            return status(true);
        });
        s.route("POST", "/shop/cart/remove", c -> removed(remove(st, bag(st, c.user()), ids(c), false)));
        s.route("POST", "/shop/cart/moveToCollect", c -> {
            Bag bag = bag(st, c.user());
            for (Line line : remove(st, bag, ids(c), false)) {
                if (!bag.favourites.contains(line.itemId)) {
                    bag.favourites.add(line.itemId);
                }
            }
            return status(true);
        });
        s.route("POST", "/shop/cart/clear", c -> removed(remove(st, bag(st, c.user()), null, false)));
        s.route("POST", "/shop/cart/clearTrash", c -> removed(remove(st, bag(st, c.user()), null, true)));
        s.get("/shop/cart/getSaleAttributes", c -> {
            JsonObject item = item(st, c.param("item_id"));
            if (item == null) {
                throw new MallServer.Refused("404", "商品不存在");
            }
            JsonObject o = new JsonObject();
            o.add("specs", item.get("specs"));
            JsonArray skus = new JsonArray();
            for (JsonElement e : item.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject().deepCopy();
                sku.add("item_id", item.get("item_id"));
                sku.add("market_price", item.get("market_price"));
                skus.add(sku);
            }
            o.add("skus", skus);
            return o;
        });
        s.route("POST", "/shop/cart/replaceSku", c -> {
            Bag bag = bag(st, c.user());
            Line line = line(bag, c.param("cart_id"));
            JsonObject sku = sku(st, c.param("sku_id"));
            if (sku == null || !sku.get("item_id").getAsString().equals(line.itemId)) {
                throw new MallServer.Refused("404", "规格不存在");
            }
            Line same = find(bag, sku.get("sku_id").getAsString());
            if (same != line) {
                // the new SKU already in the bag: the two lines become one
                int quantity = line.quantity + (same == null ? 0 : same.quantity);
                checkQuantity(sku, quantity);
                if (same == null) {
                    line.skuId = sku.get("sku_id").getAsString();
                    line.cartPrice = sku.get("price").getAsString();
                } else {
                    same.quantity = quantity;
                    bag.lines.remove(line);
                }
            }
            return status(true);
        });
        s.get("/shop/cart/getCouponsSuitShop", c -> {
            Bag bag = bag(st, c.user());
            JsonObject shop = shop(st, c.param("shop_id"));
            if (shop == null) {
                throw new MallServer.Refused("404", "店铺不存在");
            }
            JsonObject info = new JsonObject();
            info.add("name", shop.get("name"));
            info.add("alias", shop.get("alias"));
            info.addProperty("attr", shop.get("attr").getAsInt());
            JsonArray coupons = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("coupons")) {
                coupons.add(coupon(e.getAsJsonObject(), bag));
            }
            JsonObject o = new JsonObject();
            o.add("shop", info);
            o.add("coupons", coupons);
            return o;
        });
        s.route("POST", "/shop/promotion/obtainCoupon", c -> {
            Bag bag = bag(st, c.user());
            for (JsonElement shop : catalogue(st).getAsJsonArray("shops")) {
                for (JsonElement e : shop.getAsJsonObject().getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (coupon.get("coupon_id").getAsString().equals(c.param("coupon_id"))) {
                        if (bag.coupons.contains(c.param("coupon_id"))) {
                            throw new MallServer.Refused("400", "您已领取过该优惠券");
                        }
                        bag.coupons.add(c.param("coupon_id"));
                        return coupon(coupon, bag);
                    }
                }
            }
            throw new MallServer.Refused("404", "优惠券不存在");
        });
        s.get("/shop/promotion/getExchangesList", c -> {
            c.user();
            return exchanges(st, c.param("promotion_id"));
        });
    }

    /** The user's bag; a seed user's starts with the seed's goods. */
    public static Bag bag(State st, State.User u) {
        return u.data("cart", () -> {
            Bag bag = new Bag();
            JsonElement goods = catalogue(st).getAsJsonObject("carts").get(u.phone);
            for (JsonElement e : goods == null ? new JsonArray() : goods.getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sku = sku(st, g.get("sku_id").getAsString());
                Line line = new Line();
                line.cartId = String.valueOf(bag.nextId++);
                line.skuId = sku.get("sku_id").getAsString();
                line.itemId = sku.get("item_id").getAsString();
                line.shopId = item(st, line.itemId).get("shop_id").getAsString();
                line.quantity = g.get("quantity").getAsInt();
                line.createdAt = "2024-01-01 10:00:00";
                line.cartPrice = g.has("cart_price") ? g.get("cart_price").getAsString() : sku.get("price").getAsString();
                bag.lines.add(line);
            }
            return bag;
        });
    }

    static JsonObject catalogue(State st) {
        return st.seed("cart").getAsJsonObject();
    }

    /** The exchange-buy offers of a promotion (none for another promotion). */
    public static JsonArray exchanges(State st, String promotionId) {
        JsonElement list = catalogue(st).getAsJsonObject("exchanges").get(promotionId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    public static JsonObject item(State st, String itemId) {
        for (JsonElement e : catalogue(st).getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SKU with its item's id added as {@code item_id}; null if none. */
    public static JsonObject sku(State st, String skuId) {
        for (JsonElement i : catalogue(st).getAsJsonArray("items")) {
            for (JsonElement e : i.getAsJsonObject().getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                if (sku.get("sku_id").getAsString().equals(skuId)) {
                    sku.add("item_id", i.getAsJsonObject().get("item_id"));
                    return sku;
                }
            }
        }
        return null;
    }

    public static JsonObject shop(State st, String shopId) {
        for (JsonElement e : catalogue(st).getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(shopId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why a line can't be bought now, or null when it can. */
    public static String unable(JsonObject sku) {
        if (!"30".equals(sku.get("shelf_status").getAsString())) {
            return "商品已下架";
        }
        return sku.get("store").getAsInt() <= 0 ? "商品已售罄" : null;
    }

    /** The bag as CartResponse: valid goods by shop, then by promotion group, newest first; invalid ones apart. */
    static JsonObject cartInfo(State st, Bag bag) {
        Map<String, Map<String, JsonArray>> shops = new LinkedHashMap<>();
        JsonArray unable = new JsonArray();
        for (int i = bag.lines.size() - 1; i >= 0; i--) {
            Line line = bag.lines.get(i);
            JsonObject item = item(st, line.itemId);
            JsonObject sku = sku(st, line.skuId);
            JsonObject g = new JsonObject();
            g.addProperty("cart_id", line.cartId);
            g.addProperty("item_id", line.itemId);
            g.addProperty("sku_id", line.skuId);
            g.addProperty("shop_id", line.shopId);
            g.addProperty("quantity", String.valueOf(line.quantity));
            g.addProperty("created_at", line.createdAt);
            g.addProperty("cart_price", line.cartPrice);
            g.add("sell_price", sku.get("price"));
            g.add("store", sku.get("store"));
            g.add("shelf_status", sku.get("shelf_status"));
            g.add("title", item.get("title"));
            g.add("image", item.get("image"));
            g.add("market_price", item.get("market_price"));
            g.addProperty("tax_rate", item.has("tax_rate") ? item.get("tax_rate").getAsString() : "0");
            g.addProperty("spec_text", specText(item, sku));
            String reason = unable(sku);
            if (reason != null) {
                g.addProperty("unable_text", reason);
                unable.add(g);
                continue;
            }
            for (String key : new String[]{"promotion_single", "promotion_gift_buy", "minimum_quantity_rule"}) {
                if (item.has(key)) {
                    g.add(key, item.get(key));
                }
            }
            String group = item.has("promotion") ? item.get("promotion").getAsString() : "0";
            g.addProperty("group_promotion_id", group);
            shops.computeIfAbsent(line.shopId, k -> new LinkedHashMap<>()).computeIfAbsent(group, k -> new JsonArray()).add(g);
        }
        JsonArray shopCarts = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> e : shops.entrySet()) {
            JsonObject shop = shop(st, e.getKey());
            JsonObject info = new JsonObject();
            for (String key : new String[]{"shop_id", "name", "alias", "shop_icon", "is_open", "attr", "vip_discount"}) {
                info.add(key, shop.get(key));
            }
            info.addProperty("show_coupons", shop.getAsJsonArray("coupons").size() > 0);
            JsonArray promotions = new JsonArray();
            for (Map.Entry<String, JsonArray> group : e.getValue().entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("type", "Common");
                for (JsonElement def : shop.getAsJsonArray("promotions")) {
                    if (def.getAsJsonObject().get("group_promotion_id").getAsString().equals(group.getKey())) {
                        p = def.getAsJsonObject().deepCopy();
                    }
                }
                p.addProperty("group_promotion_id", group.getKey());
                p.addProperty("shop_id", e.getKey());
                p.add("cart_list", group.getValue());
                promotions.add(p);
            }
            JsonObject shopCart = new JsonObject();
            shopCart.add("shop_info", info);
            shopCart.add("promotion_list", promotions);
            shopCarts.add(shopCart);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count_cart", bag.lines.size());
        o.add("shop_cart", shopCarts);
        o.add("unable", unable);
        return o;
    }

    /** "颜色:红色 尺码:M" from the SKU's spec value ids. */
    private static String specText(JsonObject item, JsonObject sku) {
        StringBuilder text = new StringBuilder();
        for (String id : sku.get("select_spec_id").getAsString().split("_")) {
            for (JsonElement spec : item.getAsJsonArray("specs")) {
                for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("values")) {
                    if (v.getAsJsonObject().get("spec_value_id").getAsString().equals(id)) {
                        text.append(text.length() > 0 ? " " : "").append(spec.getAsJsonObject().get("name").getAsString())
                                .append(":").append(v.getAsJsonObject().get("text").getAsString());
                    }
                }
            }
        }
        return text.toString();
    }

    private static JsonObject coupon(JsonObject coupon, Bag bag) {
        JsonObject o = coupon.deepCopy();
        o.addProperty("is_valid", true);
        o.addProperty("received", bag.coupons.contains(coupon.get("coupon_id").getAsString()));
        return o;
    }

    private static Line find(Bag bag, String skuId) {
        for (Line line : bag.lines) {
            if (line.skuId.equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    private static Line line(Bag bag, String cartId) {
        for (Line line : bag.lines) {
            if (line.cartId.equals(cartId)) {
                return line;
            }
        }
        throw new MallServer.Refused("404", "购物袋中没有该商品");
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new MallServer.Refused("400", "商品数量有误");
        }
    }

    /** Refuses a quantity under 1 or over the SKU's stock, and a SKU that can't be bought. */
    private static void checkQuantity(JsonObject sku, int quantity) {
        String reason = unable(sku);
        if (reason != null) {
            throw new MallServer.Refused("400", reason);
        }
        if (quantity < 1) {
            throw new MallServer.Refused("400", "商品数量不能少于1件");
        }
        if (quantity > sku.get("store").getAsInt()) {
            throw new MallServer.Refused("400", "库存不足，最多可购买" + sku.get("store").getAsInt() + "件");
        }
    }

    /** The cart ids of a {@code {"cart_ids":[...]}} body. */
    private static List<String> ids(Call c) {
        List<String> ids = new ArrayList<>();
        if (c.json != null && c.json.isJsonObject() && c.json.getAsJsonObject().has("cart_ids")) {
            for (JsonElement e : c.json.getAsJsonObject().getAsJsonArray("cart_ids")) {
                ids.add(e.getAsString());
            }
        }
        if (ids.isEmpty()) {
            throw new MallServer.Refused("400", "请选择商品");
        }
        return ids;
    }

    /** Takes the lines with these ids (all when null; only the invalid ones when {@code invalid}) out of the bag. */
    private static List<Line> remove(State st, Bag bag, List<String> ids, boolean invalid) {
        List<Line> removed = new ArrayList<>();
        for (Iterator<Line> it = bag.lines.iterator(); it.hasNext(); ) {
            Line line = it.next();
            if ((ids == null || ids.contains(line.cartId)) && (!invalid || unable(sku(st, line.skuId)) != null)) {
                it.remove();
                removed.add(line);
            }
        }
        return removed;
    }

    private static JsonObject removed(List<Line> lines) {
        JsonObject o = status(true);
        JsonArray ids = new JsonArray();
        for (Line line : lines) {
            ids.add(line.cartId);
        }
        o.add("removed_items", ids);
        return o;
    }

    private static JsonObject status(boolean status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
