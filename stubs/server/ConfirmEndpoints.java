package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (see {@link MallServer}): order confirmation and submission ({@code OrderSubmitService}, the invoices of
 * {@code UserApi}, {@code PaymentApi}, under {@code shop/}).
 * <p>
 * <b>Preview</b> ({@code order/init}): computed from the goods the app sends as {@code subscribe} (the settlement
 * items of the bag: cart_id, item_id, sku_id, quantity), with the prices, stock and shops of the cart catalogue
 * ({@link CartEndpoints}); from the bag a cart_id must still be there. An exchange good (cart_id "0", promotion role
 * exchange_good) is no bag line: an exchange-buy offer of its promotion ({@link CartEndpoints#exchanges}) at its
 * exchange price, in the promotion's shop. Goods off the shelf or short of stock are
 * listed as disabled. Per shop: the goods total, the FullMinus discount of its promotion (the highest step met),
 * the tax (the item's tax_rate), the freight (the seed's {@code confirm.freight} under
 * {@code confirm.free_freight_over}). A shop whose {@code attr} is "3" is cross-border: the order needs an ID card
 * and takes no invoice. The preview is kept under a cart ticket; each recalculation issues a new ticket that holds
 * the coupon and red packets chosen. Coupons are the shop coupons the user received in the bag
 * ({@link CartEndpoints.Bag#coupons}), usable when the shop's goods reach min_amount; red packets are the user's
 * ({@link CouponEndpoints#redPackets}), usable within their dates when their last use (if any) was cancelled and the
 * goods total is above their money.
 * <p>
 * <b>State</b> of one user, {@code user.data("confirm", ...)}: the tickets, the invoices (invoice_id, invoice_type,
 * buyer_type, name, email, taxpayer_code, register_address, register_phone, bank_name, bank_account, goods_name),
 * the payments (payment_no → pay_id and the order ids it pays). The user's addresses and ID cards are the address
 * part's: {@code user.data("addresses")} and {@code user.data("idCards")}, arrays in the JSON of
 * {@code AddressDetailModel} and {@code UserIdDetailModel}.
 * <p>
 * <b>Submit</b> ({@code order/create}, a JSON body): refused with HTTP 400 and the code the app reads: 1003 an
 * unknown ticket, 1001 goods that can no longer be bought or are short of stock, 1002 a price changed since the
 * preview, 1023 a cross-border order without an ID card of the user, 1022 an ID card not certified, 400 no address
 * of the user; without a login HTTP 401. Else one order per shop goes to {@link OrderEndpoints#addOrder}, the goods
 * leave the bag and the stock, the coupon and red packets are used, and a payment is opened for the orders;
 * {@code payment/status} reports it paid, and marks the orders paid, once its pay_id is paid: the pay desk
 * ({@link PayEndpoints}) takes no payment, only a test marks one paid.
 */
public final class ConfirmEndpoints {

    /** One user's order-confirmation state. */
    public static final class Confirm {
        final Map<String, Ticket> tickets = new HashMap<>();
        public final List<JsonObject> invoices = new ArrayList<>();
        final Map<String, String[]> payments = new LinkedHashMap<>();
        int nextInvoice = 1;
    }

    /** A preview: the goods as the app sent them, the prices seen then, and the coupon and red packets chosen. */
    static final class Ticket {
        JsonArray items;
        String buyMode;
        final Map<String, String> prices = new HashMap<>();
        String coupon = "";
        final List<String> hbCodes = new ArrayList<>();
    }

    static void register(MallServer s) {
        State st = s.state;
        s.route("POST", "/shop/order/init", c -> {
            State.User u = c.user();
            Ticket t = new Ticket();
            t.items = items(c.param("subscribe"));
            t.buyMode = c.param("buyMode");
            List<String> bagIds = new ArrayList<>();
            for (CartEndpoints.Line line : CartEndpoints.bag(st, u).lines) {
                bagIds.add(line.cartId);
            }
            for (JsonElement e : t.items) {
                JsonObject i = e.getAsJsonObject();
                if (sku(st, i) == null) {
                    throw new MallServer.Refused("404", "商品不存在");
                }
                if ("cart_buy".equals(t.buyMode) && !"0".equals(string(i, "cart_id")) && !bagIds.contains(string(i, "cart_id"))) {
                    throw new MallServer.Refused("1003", "购物袋已变化，请刷新后重新结算");
                }
                t.prices.put(string(i, "sku_id"), sku(st, i).get("price").getAsString());
            }
            return preview(st, u, keep(u, t));
        });
        s.route("POST", "/shop/promotion/getTradeCoupons", c -> {
            State.User u = c.user();
            Map<String, BigDecimal> shops = new HashMap<>();
            for (JsonElement e : items(c.param("enabled_goods"))) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sku = CartEndpoints.sku(st, string(g, "sku_id"));
                if (sku != null) {
                    shops.merge(CartEndpoints.item(st, string(g, "item_id")).get("shop_id").getAsString(),
                            money(sku, "price").multiply(new BigDecimal(string(g, "quantity"))), BigDecimal::add);
                }
            }
            JsonObject o = new JsonObject();
            JsonArray usable = new JsonArray(), unusable = new JsonArray();
            for (JsonObject coupon : received(st, u)) {
                BigDecimal total = shops.getOrDefault(coupon.get("shop_id").getAsString(), BigDecimal.ZERO);
                BigDecimal shortfall = money(coupon, "min_amount").subtract(total).max(BigDecimal.ZERO);
                coupon.addProperty("shortfall_amount", text(shortfall));
                coupon.addProperty("is_valid", shortfall.signum() == 0 && current(coupon));
                (coupon.get("is_valid").getAsBoolean() ? usable : unusable).add(coupon);
            }
            o.add("usable_coupons", usable);
            o.add("unusable_coupons", unusable);
            JsonArray packets = new JsonArray();
            for (JsonObject p : usablePackets(st, u)) {
                JsonObject r = p.deepCopy();
                r.add("coupon_code", p.get("coupon_id"));
                r.addProperty("type", "1");
                r.addProperty("applicable_item_type", "ALL");
                r.addProperty("is_enable", true);
                packets.add(r);
            }
            o.add("red_packets", packets);
            return o;
        });
        s.route("POST", "/shop/order/applyCouponRecalculate", c -> {
            State.User u = c.user();
            JsonObject data = MallServer.GSON.fromJson(c.param("orderData"), JsonObject.class);
            Ticket old = ticket(u, string(data, "cartTicket"));
            Ticket t = new Ticket();
            t.items = old.items;
            t.buyMode = old.buyMode;
            t.prices.putAll(old.prices);
            t.coupon = c.param("couponCode") == null ? "" : c.param("couponCode");
            for (JsonElement e : items(c.param("hbCodes"))) {
                if (e.getAsJsonObject().has("is_used") && e.getAsJsonObject().get("is_used").getAsBoolean()) {
                    t.hbCodes.add(string(e.getAsJsonObject(), "code"));
                }
            }
            String ticket = keep(u, t);
            JsonObject o = new JsonObject();
            o.add("amounts", amounts(st, u, t, null));
            JsonArray hb = new JsonArray();
            BigDecimal limit = goodsTotal(st, t);
            for (JsonObject p : usablePackets(st, u)) {
                JsonObject r = new JsonObject();
                r.add("code", p.get("coupon_id"));
                r.add("coupon_id", p.get("coupon_id"));
                r.add("coupon_money", p.get("deduct_money"));
                r.addProperty("is_enable", limit.compareTo(money(p, "deduct_money")) > 0);
                r.addProperty("is_used", t.hbCodes.contains(string(p, "coupon_id")) && r.get("is_enable").getAsBoolean());
                hb.add(r);
            }
            o.add("hbList", hb);
            o.addProperty("cartTicket", ticket);
            return o;
        });
        s.route("POST", "/shop/order/getInvalidSupplyGoods", c -> {
            c.user();
            JsonArray invalid = new JsonArray();
            for (JsonElement e : items(c.param("subscribe"))) {
                JsonObject i = e.getAsJsonObject();
                JsonObject sku = sku(st, i);
                String reason = sku == null ? "商品不存在" : short_(sku, Integer.parseInt(string(i, "quantity")));
                if (reason != null) {
                    JsonObject item = sku == null ? new JsonObject() : item(st, sku);
                    JsonObject g = new JsonObject();
                    g.add("goodsName", item.get("title"));
                    g.addProperty("goodsNum", string(i, "quantity"));
                    g.add("goodsImage", item.get("image"));
                    g.addProperty("goodsDescribe", reason);
                    invalid.add(g);
                }
            }
            return invalid;
        });

        s.route("POST", "/shop/order/create", c -> {
            State.User u = c.user();
            Ticket t = ticket(u, c.param("cartTicket"));
            JsonObject address = null;
            JsonObject sent = empty(c.param("address")) ? null : MallServer.GSON.fromJson(c.param("address"), JsonObject.class);
            for (JsonElement a : addresses(u)) {
                if (sent != null && string(a.getAsJsonObject(), "address_id").equals(string(sent, "address_id"))) {
                    address = a.getAsJsonObject();
                }
            }
            if (address == null) {
                throw new MallServer.Refused(400, "400", "请选择收货地址");
            }
            for (JsonElement e : t.items) {
                JsonObject i = e.getAsJsonObject();
                JsonObject sku = sku(st, i);
                if (short_(sku, Integer.parseInt(string(i, "quantity"))) != null) {
                    throw new MallServer.Refused(400, "1001", "部分商品库存不足或已下架，请重新确认订单");
                }
                if (!sku.get("price").getAsString().equals(t.prices.get(string(i, "sku_id")))) {
                    throw new MallServer.Refused(400, "1002", "商品价格有变动，请重新确认订单");
                }
            }
            JsonObject preview = preview(st, u, c.param("cartTicket"));
            if (preview.getAsJsonObject("assist").get("need_id_card").getAsBoolean()) {
                JsonObject card = null;
                for (JsonElement k : idCards(u)) {
                    if (string(k.getAsJsonObject(), "id").equals(c.param("cardId"))) {
                        card = k.getAsJsonObject();
                    }
                }
                if (card == null) {
                    throw new MallServer.Refused(400, "1023", "跨境商品需上传收货人身份证信息");
                }
                if (!"1".equals(string(card, "certifyStatus"))) {
                    throw new MallServer.Refused(400, "1022", "收货人身份证未认证，请先认证");
                }
            }
            JsonObject invoice = null;
            for (JsonObject i : confirm(u).invoices) {
                if (string(i, "invoice_id").equals(c.param("invoiceId"))) {
                    invoice = i;
                }
            }
            if (!empty(c.param("invoiceId")) && invoice == null) {
                throw new MallServer.Refused(400, "400", "发票信息有误，请重新选择");
            }
            // the coupon and red packets as the app sends them now
            Ticket chosen = new Ticket();
            chosen.items = t.items;
            chosen.coupon = c.param("couponCode") == null ? "" : c.param("couponCode");
            for (JsonElement e : items(c.param("hbCodes"))) {
                chosen.hbCodes.add(e.getAsString());
            }
            Map<String, BigDecimal> payable = new LinkedHashMap<>();
            amounts(st, u, chosen, payable);
            JsonObject messages = c.json.getAsJsonObject().has("buyMessages") && c.json.getAsJsonObject().get("buyMessages").isJsonObject()
                    ? c.json.getAsJsonObject().getAsJsonObject("buyMessages") : new JsonObject();
            List<String> tids = new ArrayList<>();
            for (JsonElement e : preview.getAsJsonArray("orderFormRegionList")) {
                JsonObject region = e.getAsJsonObject();
                JsonObject shop = region.getAsJsonObject("shopInfo");
                String shopId = shop.get("shop_id").getAsString();
                JsonObject order = new JsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("id", Integer.parseInt(shopId));
                for (String k : new String[]{"shop_id", "name", "alias", "shop_icon"}) {
                    info.add(k, shop.get(k));
                }
                info.addProperty("is_open", "1");
                info.add("type", shop.get("attr"));
                order.add("shop_info", info);
                JsonArray goods = new JsonArray();
                for (JsonElement ge : region.getAsJsonArray("goods")) {
                    JsonObject g = ge.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Integer.parseInt(g.get("item_id").getAsString()));
                    o.add("item_id", g.get("item_id"));
                    o.add("sku_id", g.get("sku_id"));
                    o.add("title", g.get("title"));
                    o.add("primary_image", g.get("primary_image"));
                    o.addProperty("spec_nature_info", "");
                    o.add("price", g.get("sell_price"));
                    o.addProperty("num", Integer.parseInt(g.get("quantity").getAsString()));
                    goods.add(o);
                }
                order.add("order_goods", goods);
                JsonObject amount = region.getAsJsonObject("amount");
                order.addProperty("post_fee", amount.get("freightAmount").getAsString());
                order.addProperty("tax_fee", amount.get("taxAmount").getAsString());
                order.addProperty("payment", text(payable.get(shopId)));
                if (messages.has(shopId)) {
                    order.add("buyer_message", messages.get(shopId));
                }
                JsonObject head = new JsonObject();
                head.addProperty("pay_type", "20".equals(c.param("paymentType")) ? "20" : "10");
                head.addProperty("is_need_invoice", invoice == null ? "0" : "1");
                if (invoice != null) {
                    head.add("invoice", invoice.deepCopy());
                }
                JsonObject receiver = new JsonObject();
                JsonObject to = new JsonObject();
                // the receiver as the app sends it: renamed after the ID card when the user agreed
                to.add("name", sent.has("name") ? sent.get("name") : address.get("name"));
                to.add("mobile", address.get("mobile"));
                JsonObject area = address.has("area") && address.get("area").isJsonObject() ? address.getAsJsonObject("area") : new JsonObject();
                to.addProperty("state", string(area.getAsJsonObject("province"), "text"));
                to.addProperty("city", string(area.getAsJsonObject("city"), "text"));
                to.addProperty("district", string(area.getAsJsonObject("district"), "text"));
                to.add("address", address.get("address"));
                to.add("full_address", address.get("detail_address"));
                receiver.add("address", to);
                head.add("receiver", receiver);
                order.add("order", head);
                tids.add(OrderEndpoints.addOrder(u, order).get("id").getAsString());
            }
            // the goods leave the bag and the stock; the coupon and red packets are used
            List<String> cartIds = new ArrayList<>();
            for (JsonElement e : preview.getAsJsonArray("enableSubscribe")) {
                JsonObject i = e.getAsJsonObject();
                cartIds.add(i.get("cart_id").getAsString());
                JsonObject sku = sku(st, i);
                sku.addProperty("store", String.valueOf(sku.get("store").getAsInt() - i.get("quantity").getAsInt()));
            }
            if ("cart_buy".equals(t.buyMode)) {
                CartEndpoints.bag(st, u).lines.removeIf(line -> cartIds.contains(line.cartId));
            }
            CartEndpoints.bag(st, u).coupons.remove(chosen.coupon);
            for (JsonObject p : usablePackets(st, u)) {
                if (chosen.hbCodes.contains(string(p, "coupon_id"))) {
                    JsonObject use = new JsonObject();
                    use.addProperty("order_id", tids.get(0));
                    use.addProperty("used_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    p.getAsJsonArray("use_records").add(use);
                }
            }
            confirm(u).tickets.remove(c.param("cartTicket"));
            String paymentNo = "P" + tids.get(0);
            confirm(u).payments.put(paymentNo, tids.toArray(new String[0]));
            JsonObject o = new JsonObject();
            o.addProperty("is_price_changed", false);
            o.addProperty("order_id", tids.get(0));
            return o;
        });
        s.get("/shop/payment/intentions", c -> {
            State.User u = c.user();
            String paymentNo = payment(u, c.param("order_no"));
            JsonObject o = new JsonObject();
            o.addProperty("payment_no", paymentNo);
            o.addProperty("bill_no", "B" + paymentNo);
            o.addProperty("order_no", c.param("order_no"));
            JsonObject business = new JsonObject();
            business.addProperty("org_id", "mall");
            business.addProperty("app_id", "mall");
            business.addProperty("pay_id", paymentNo);
            business.addProperty("pay_mode", "online");
            business.addProperty("from", "order");
            o.add("business", business);
            return o;
        });
        s.get("/shop/payment/status", c -> {
            State.User u = c.user();
            String[] tids = confirm(u).payments.get(c.param("payment_no"));
            if (tids == null) {
                throw new MallServer.Refused("404", "支付单不存在");
            }
            boolean paid = PayEndpoints.funds(c).paid.contains(c.param("payment_no"));
            if (paid) {
                for (String tid : tids) {
                    OrderEndpoints.markPaid(u, tid);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("payment_no", c.param("payment_no"));
            o.addProperty("bill_no", "B" + c.param("payment_no"));
            o.addProperty("order_no", tids[0]);
            o.addProperty("status", paid ? "1" : "2");
            return o;
        });

        s.get("/shop/user/getUserInvoice", c -> {
            State.User u = c.user();
            List<String> types = new ArrayList<>(java.util.Arrays.asList("1", "2", "3"));
            for (String id : c.queryAll("shop_id[]")) {
                JsonObject shop = CartEndpoints.shop(st, id);
                if (shop == null) {
                    throw new MallServer.Refused("404", "店铺不存在");
                }
                if ("3".equals(shop.get("attr").getAsString())) {
                    types.clear();
                }
            }
            JsonObject invoice = new JsonObject();
            JsonObject shopInvoice = new JsonObject();
            shopInvoice.add("invoice_type", MallServer.GSON.toJsonTree(types));
            invoice.add("shop_invoice", shopInvoice);
            JsonArray mine = new JsonArray();
            boolean email = false;
            for (JsonObject i : confirm(u).invoices) {
                mine.add(i);
                email |= !string(i, "email").isEmpty();
            }
            invoice.add("user_invoice", mine);
            invoice.addProperty("has_electronic_invoice", types.contains("3"));
            invoice.addProperty("has_email", email);
            JsonObject o = new JsonObject();
            o.add("invoice", invoice);
            return o;
        });
        s.route("POST", "/shop/user/saveUserInvoice", c -> {
            Confirm cf = confirm(c.user());
            String type = c.param("type"), buyer = c.param("action");
            if (empty(c.param("title"))) {
                throw new MallServer.Refused("400", "请填写发票抬头");
            }
            if ("3".equals(type) && empty(c.param("receiver_email"))) {
                throw new MallServer.Refused("400", "请填写收票邮箱");
            }
            if (("2".equals(buyer) || "2".equals(type)) && empty(c.param("taxpayer_idNumber"))) {
                throw new MallServer.Refused("400", "请填写纳税人识别码");
            }
            JsonObject i = null;
            for (JsonObject saved : cf.invoices) {
                if (saved.get("invoice_id").getAsString().equals(c.param("id"))) {
                    i = saved;
                }
            }
            if (i == null) {
                i = new JsonObject();
                i.addProperty("invoice_id", String.valueOf(cf.nextInvoice++));
                cf.invoices.add(i);
            }
            String[][] keys = {{"invoice_type", "type"}, {"buyer_type", "action"}, {"name", "title"},
                    {"email", "receiver_email"}, {"taxpayer_code", "taxpayer_idNumber"}, {"register_address", "reg_address"},
                    {"register_phone", "reg_tel"}, {"bank_name", "open_bank"}, {"bank_account", "bank_account"},
                    {"goods_name", "unit_name"}};
            for (String[] k : keys) {
                i.addProperty(k[0], c.param(k[1]) == null ? "" : c.param(k[1]));
            }
            JsonObject result = new JsonObject();
            result.add("result", i.get("invoice_id"));
            JsonObject o = new JsonObject();
            o.add("invoice", result);
            return o;
        });
    }

    /** The user's order-confirmation state. */
    public static Confirm confirm(State.User u) {
        return u.data("confirm", Confirm::new);
    }

    /** The user's addresses, kept by the address part (AddressDetailModel JSON). */
    public static JsonArray addresses(State.User u) {
        return u.data("addresses", JsonArray::new);
    }

    /** The user's ID cards, kept by the ID-card part (UserIdDetailModel JSON). */
    public static JsonArray idCards(State.User u) {
        return u.data("idCards", JsonArray::new);
    }

    /** The payment that pays order {@code tid} of the user: the one opened with it, else a new one for it alone. */
    private static String payment(State.User u, String tid) {
        for (Map.Entry<String, String[]> e : confirm(u).payments.entrySet()) {
            if (java.util.Arrays.asList(e.getValue()).contains(tid)) {
                return e.getKey();
            }
        }
        if (tid == null || OrderEndpoints.find(u, tid) == null) {
            throw new MallServer.Refused("404", "订单不存在");
        }
        confirm(u).payments.put("P" + tid, new String[]{tid});
        return "P" + tid;
    }

    private static String keep(State.User u, Ticket t) {
        String id = UUID.randomUUID().toString().replace("-", "");
        confirm(u).tickets.put(id, t);
        return id;
    }

    private static Ticket ticket(State.User u, String id) {
        Ticket t = id == null ? null : confirm(u).tickets.get(id);
        if (t == null) {
            throw new MallServer.Refused(400, "1003", "订单信息已过期，请刷新");
        }
        return t;
    }

    /** The preview of a ticket, in the JSON of OrderConfirmBean. */
    private static JsonObject preview(State st, State.User u, String ticket) {
        Ticket t = confirm(u).tickets.get(ticket);
        JsonArray enabled = new JsonArray(), disabled = new JsonArray(), inventory = new JsonArray();
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        boolean crossBorder = false;
        List<String> noInvoice = new ArrayList<>(), invoice = new ArrayList<>();
        for (JsonElement e : t.items) {
            JsonObject i = e.getAsJsonObject();
            JsonObject g = goods(st, i);
            String reason = short_(sku(st, i), Integer.parseInt(string(i, "quantity")));
            if (reason != null) {
                g.addProperty("invalid_message", reason);
                disabled.add(g);
                continue;
            }
            enabled.add(g);
            String shopId = g.getAsJsonObject("shop").get("shop_id").getAsString();
            byShop.computeIfAbsent(shopId, k -> new JsonArray()).add(g);
            boolean overseas = "3".equals(g.getAsJsonObject("shop").get("attr").getAsString());
            crossBorder |= overseas;
            (overseas ? noInvoice : invoice).add(string(i, "cart_id"));
            JsonObject inv = new JsonObject();
            for (String k : new String[]{"quantity", "cart_id", "item_id", "sku_id"}) {
                inv.addProperty(k, Integer.parseInt(string(i, k)));
            }
            if (i.has("extra")) {
                inv.add("extra", i.get("extra"));
            }
            inventory.add(inv);
        }
        JsonArray regions = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject r = new JsonObject();
            r.add("shopInfo", e.getValue().get(0).getAsJsonObject().get("shop"));
            r.add("goods", e.getValue());
            r.add("amount", region(st, e.getKey(), e.getValue()).amounts);
            regions.add(r);
        }
        JsonObject o = new JsonObject();
        JsonObject cart = new JsonObject();
        cart.add("enabled_goods", enabled);
        cart.add("disabled_goods", disabled);
        o.add("cart", cart);
        o.add("address", addresses(u));
        o.add("amounts", amounts(st, u, t, null));
        JsonObject settings = new JsonObject();
        settings.addProperty("allow_invoice", !invoice.isEmpty());
        settings.add("enabled_cart_items", MallServer.GSON.toJsonTree(invoice));
        settings.add("disabled_cart_items", MallServer.GSON.toJsonTree(noInvoice));
        o.add("invoice", settings);
        JsonObject assist = new JsonObject();
        JsonObject contain = new JsonObject();
        contain.addProperty("hai_tao", crossBorder);
        assist.add("contain", contain);
        assist.addProperty("need_id_card", crossBorder);
        assist.addProperty("is_group_buy", false);
        assist.addProperty("allow_offline", true);
        assist.addProperty("allow_invoice", !invoice.isEmpty());
        o.add("assist", assist);
        o.add("idCards", idCards(u));
        o.add("orderFormRegionList", regions);
        o.addProperty("cartTicket", ticket);
        o.add("enableSubscribe", inventory);
        return o;
    }

    /** One settlement item as OrderGoodsBean. */
    private static JsonObject goods(State st, JsonObject i) {
        JsonObject sku = sku(st, i);
        JsonObject item = item(st, sku);
        JsonObject shop = CartEndpoints.shop(st, item.get("shop_id").getAsString());
        BigDecimal total = money(sku, "price").multiply(new BigDecimal(string(i, "quantity")));
        JsonObject g = new JsonObject();
        g.addProperty("unique_id", string(i, "cart_id") + "_" + sku.get("sku_id").getAsString());
        g.add("cart_id", i.get("cart_id"));
        g.add("item_id", sku.get("item_id"));
        g.add("sku_id", sku.get("sku_id"));
        g.add("title", item.get("title"));
        g.addProperty("quantity", string(i, "quantity"));
        g.add("sell_price", sku.get("price"));
        g.add("current_price", sku.get("price"));
        g.add("primary_image", item.get("image"));
        g.add("store", sku.get("store"));
        boolean overseas = "3".equals(shop.get("attr").getAsString());
        g.addProperty("type", overseas ? "30" : "10");
        JsonObject s = new JsonObject();
        for (String k : new String[]{"shop_id", "name", "alias", "shop_icon", "attr"}) {
            s.add(k, shop.get(k));
        }
        s.add("type", shop.get("attr"));
        g.add("shop", s);
        JsonObject amounts = new JsonObject();
        amounts.addProperty("totalPrice", text(total));
        amounts.addProperty("tax", text(tax(item, total)));
        g.add("amounts", amounts);
        return g;
    }

    /** A shop's part of an order: its totals as OrderConformAmountBean, and the payable amount. */
    static final class Region {
        JsonObject amounts;
        BigDecimal goods = BigDecimal.ZERO, discount = BigDecimal.ZERO, tax = BigDecimal.ZERO, freight = BigDecimal.ZERO;
        int count;

        BigDecimal payable() {
            return goods.subtract(discount).add(tax).add(freight);
        }
    }

    private static Region region(State st, String shopId, JsonArray goods) {
        Region r = new Region();
        Map<String, BigDecimal> groups = new HashMap<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = item(st, g);
            BigDecimal total = money(g.getAsJsonObject("amounts"), "totalPrice");
            r.goods = r.goods.add(total);
            r.tax = r.tax.add(tax(item, total));
            r.count += Integer.parseInt(g.get("quantity").getAsString());
            if (item.has("promotion")) {
                groups.merge(item.get("promotion").getAsString(), total, BigDecimal::add);
            }
        }
        for (JsonElement p : CartEndpoints.shop(st, shopId).getAsJsonArray("promotions")) {
            JsonObject promotion = p.getAsJsonObject();
            BigDecimal total = groups.get(promotion.get("group_promotion_id").getAsString());
            if (total != null && "FullMinus".equals(promotion.get("type").getAsString())) {
                BigDecimal best = BigDecimal.ZERO;
                for (JsonElement step : promotion.getAsJsonObject("rules").getAsJsonArray("FullMinus")) {
                    if (total.compareTo(money(step.getAsJsonObject(), "limit_money")) >= 0) {
                        best = best.max(money(step.getAsJsonObject(), "deduct_money"));
                    }
                }
                r.discount = r.discount.add(best);
            }
        }
        JsonObject rules = st.seed("confirm").getAsJsonObject();
        if (r.goods.subtract(r.discount).compareTo(money(rules, "free_freight_over")) < 0) {
            r.freight = money(rules, "freight");
        }
        JsonObject a = new JsonObject();
        a.addProperty("totalAmount", text(r.payable()));
        a.addProperty("discountAmount", text(r.discount));
        a.addProperty("vipDiscountAmount", "0.00");
        a.addProperty("taxAmount", text(r.tax));
        a.addProperty("freightAmount", text(r.freight));
        a.addProperty("goodsCount", r.count);
        r.amounts = a;
        return r;
    }

    /**
     * The whole order's amounts: the shops' totals less the coupon (of the shop it belongs to, when usable) and
     * the red packets (usable ones, never below zero). With {@code parts}, each shop's payable amount after them.
     */
    static JsonObject amounts(State st, State.User u, Ticket t, Map<String, BigDecimal> parts) {
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        BigDecimal goodsTotal = BigDecimal.ZERO;
        for (JsonElement e : t.items) {
            JsonObject i = e.getAsJsonObject();
            if (short_(sku(st, i), Integer.parseInt(string(i, "quantity"))) == null) {
                JsonObject g = goods(st, i);
                byShop.computeIfAbsent(g.getAsJsonObject("shop").get("shop_id").getAsString(), k -> new JsonArray()).add(g);
            }
        }
        Region all = new Region();
        Map<String, BigDecimal> payable = parts == null ? new LinkedHashMap<>() : parts;
        Map<String, BigDecimal> shopGoods = new HashMap<>();
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            Region r = region(st, e.getKey(), e.getValue());
            all.goods = all.goods.add(r.goods);
            all.discount = all.discount.add(r.discount);
            all.tax = all.tax.add(r.tax);
            all.freight = all.freight.add(r.freight);
            all.count += r.count;
            payable.put(e.getKey(), r.payable());
            shopGoods.put(e.getKey(), r.goods);
            goodsTotal = goodsTotal.add(r.goods);
        }
        BigDecimal coupon = BigDecimal.ZERO;
        for (JsonObject c : received(st, u)) {
            String shop = c.get("shop_id").getAsString();
            if (c.get("coupon_id").getAsString().equals(t.coupon) && current(c) && payable.containsKey(shop)
                    && shopGoods.get(shop).compareTo(money(c, "min_amount")) >= 0) {
                coupon = money(c, "amount").min(payable.get(shop));
                payable.put(shop, payable.get(shop).subtract(coupon));
            }
        }
        BigDecimal hb = BigDecimal.ZERO;
        for (JsonObject p : usablePackets(st, u)) {
            if (t.hbCodes.contains(string(p, "coupon_id")) && goodsTotal.compareTo(money(p, "deduct_money")) > 0) {
                BigDecimal left = money(p, "deduct_money");
                for (Map.Entry<String, BigDecimal> part : payable.entrySet()) {
                    BigDecimal take = left.min(part.getValue());
                    part.setValue(part.getValue().subtract(take));
                    left = left.subtract(take);
                    hb = hb.add(take);
                }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("totalAmount", text(all.payable().subtract(coupon).subtract(hb)));
        a.addProperty("discountAmount", text(all.discount));
        a.addProperty("vipDiscountAmount", "0.00");
        a.addProperty("taxAmount", text(all.tax));
        a.addProperty("freightAmount", text(all.freight));
        a.addProperty("couponDiscount", text(coupon));
        a.addProperty("hbDiscount", text(hb));
        a.addProperty("goodsCount", all.count);
        return a;
    }

    private static BigDecimal goodsTotal(State st, Ticket t) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : t.items) {
            JsonObject i = e.getAsJsonObject();
            JsonObject sku = sku(st, i);
            if (short_(sku, Integer.parseInt(string(i, "quantity"))) == null) {
                total = total.add(money(sku, "price").multiply(new BigDecimal(string(i, "quantity"))));
            }
        }
        return total;
    }

    /**
     * The SKU a settlement item buys: for an exchange good (cart_id "0", promotion role exchange_good) the offer of
     * its promotion, with the shop that holds the promotion as shop_id; else the cart catalogue's SKU.
     */
    private static JsonObject sku(State st, JsonObject i) {
        JsonObject extra = i.has("extra") && i.get("extra").isJsonObject() ? i.getAsJsonObject("extra") : new JsonObject();
        for (JsonElement r : "0".equals(string(i, "cart_id")) && extra.has("promotion") ? extra.getAsJsonArray("promotion") : new JsonArray()) {
            String promotion = "exchange_good".equals(string(r.getAsJsonObject(), "role")) ? string(r.getAsJsonObject(), "promotion_id") : "";
            for (JsonElement shop : CartEndpoints.catalogue(st).getAsJsonArray("shops")) {
                for (JsonElement p : shop.getAsJsonObject().getAsJsonArray("promotions")) {
                    for (JsonElement o : promotion.equals(string(p.getAsJsonObject(), "group_promotion_id")) ? CartEndpoints.exchanges(st, promotion) : new JsonArray()) {
                        if (string(o.getAsJsonObject(), "sku_id").equals(string(i, "sku_id"))) {
                            o.getAsJsonObject().add("shop_id", shop.getAsJsonObject().get("shop_id"));
                            return o.getAsJsonObject();
                        }
                    }
                }
            }
        }
        return CartEndpoints.sku(st, string(i, "sku_id"));
    }

    /** The catalogue item of a SKU or goods; an exchange-buy offer, no catalogue item, stands for its own. */
    private static JsonObject item(State st, JsonObject sku) {
        JsonObject item = CartEndpoints.item(st, sku.get("item_id").getAsString());
        return item == null ? sku : item;
    }

    /** The shop coupons the user received in the bag, each with its shop_id. */
    private static List<JsonObject> received(State st, State.User u) {
        List<JsonObject> list = new ArrayList<>();
        List<String> ids = CartEndpoints.bag(st, u).coupons;
        for (JsonElement shop : CartEndpoints.catalogue(st).getAsJsonArray("shops")) {
            for (JsonElement e : shop.getAsJsonObject().getAsJsonArray("coupons")) {
                if (ids.contains(e.getAsJsonObject().get("coupon_id").getAsString())) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.add("shop_id", shop.getAsJsonObject().get("shop_id"));
                    c.addProperty("received", true);
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** The user's red packets that can be used now: within their dates, their last use (if any) cancelled. */
    private static List<JsonObject> usablePackets(State st, State.User u) {
        List<JsonObject> list = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : CouponEndpoints.redPackets(st, u)) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("use_records")) {
                p.add("use_records", new JsonArray());
            }
            JsonArray uses = p.getAsJsonArray("use_records");
            JsonObject last = uses.size() == 0 ? new JsonObject() : uses.get(uses.size() - 1).getAsJsonObject();
            if (p.has("deduct_money") && now.compareTo(string(p, "use_start_time")) >= 0 && now.compareTo(string(p, "use_end_time")) <= 0
                    && (!last.has("used_time") || last.has("cancel_time"))) {
                list.add(p);
            }
        }
        return list;
    }

    private static boolean current(JsonObject coupon) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return now.compareTo(string(coupon, "start_time")) >= 0 && now.compareTo(string(coupon, "end_time")) <= 0;
    }

    /** Why {@code quantity} of a SKU can't be bought now, or null. */
    private static String short_(JsonObject sku, int quantity) {
        String reason = CartEndpoints.unable(sku);
        if (reason == null && quantity > sku.get("store").getAsInt()) {
            reason = "库存不足，仅剩" + sku.get("store").getAsInt() + "件";
        }
        return reason;
    }

    private static BigDecimal tax(JsonObject item, BigDecimal total) {
        return item.has("tax_rate") ? total.multiply(money(item, "tax_rate")).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
    }

    /** A JSON array sent as text (empty when none). */
    private static JsonArray items(String json) {
        JsonElement e = empty(json) ? null : MallServer.GSON.fromJson(json, JsonElement.class);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }

    private static String text(BigDecimal money) {
        return money.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String string(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
