package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (see {@link MallServer}): the user's orders ({@code OrderApi}, {@code OrderSubmitService}, under
 * {@code shop/}): the lists by tab and by keyword, the count, the two detail forms, cancel, confirm receipt, delete.
 * <p>
 * <b>State</b>: each user's orders, newest first, as {@code List<JsonObject>} in {@code user.data("orders",
 * ArrayList::new)}; a seed user's orders start from the seed's {@code orders} {phone: [order]}. Orders are made by
 * {@link #addOrder} (order submission calls it with an order built from the cart) and moved on by
 * {@link #setStatus} (payment: {@link #markPaid}). One order is one shop order, kept in the JSON the app reads for
 * {@code user/shopOrder/info} and the shop-order list:
 * <ul>
 * <li>given by the caller: {@code shop_info} {id (number), shop_id, name, alias, shop_icon, is_open, type};
 * {@code order_goods} [{id (the item id, a number), item_id, sku_id, title, primary_image, spec_nature_info,
 * price, num}]; optional {@code post_fee}, {@code tax_fee}, {@code total_fee} and {@code payment} (money as text,
 * the totals computed from the goods when absent), {@code buyer_message}, {@code discount_summary},
 * {@code order} {pay_type "10" online | "20" offline transfer, shipping_type, is_need_invoice "1"|"0", invoice,
 * platform_from, receiver {address {name, mobile, state, city, district, address, full_address}}};
 * {@code status} (seed only; default 10);</li>
 * <li>set here: {@code id}, {@code no}, {@code order_no} (the tid, one number for the order and its shop order),
 * {@code count_goods}, {@code pay} {pay_type}, {@code created_at} ("yyyy-MM-dd HH:mm:ss"), and with each status
 * {@code status_text}, {@code timeout_action_at} (waiting payment: closes 30 minutes after creation),
 * {@code payed_at}, {@code consigned_at} with {@code consign_status} 30 and {@code timeout_received_at} (10 days on),
 * {@code received_at}, {@code finished_at}, {@code closed_at} with {@code cancel_from}/{@code cancel_reason}.</li>
 * </ul>
 * Status codes as the screens read them: 10 waiting payment, 20 paid (group buy), 25 waiting shipment, 30/31
 * closed, 40 shipped, 50 received, 60 evaluated. Tabs: waitPay 10, waitSend 20/25, waitConfirm 40, waitRate 50.
 */
public final class OrderEndpoints {
    private static final AtomicLong SEQ = new AtomicLong(1000);
    private static final long MINUTE = 60_000L;

    static void register(MallServer s) {
        State st = s.state;
        s.get("/shop/user/order/list", c -> page(c, orders(st, c), true));
        s.get("/shop/user/shopOrder/list", c -> page(c, orders(st, c), false));
        s.route("POST", "/shop/user/order/countOrderGoods", c -> {
            int count = 0;
            for (JsonObject o : orders(st, c)) {
                count += o.getAsJsonArray("order_goods").size();
            }
            JsonObject r = new JsonObject();
            r.addProperty("count", count);
            return r;
        });
        s.get("/shop/user/shopOrder/info", c -> order(st, c));
        s.get("/shop/user/order/info", c -> {
            JsonObject o = order(st, c);
            JsonObject r = o.getAsJsonObject("order").deepCopy();
            for (String k : new String[]{"id", "no", "payment", "total_fee", "post_fee", "tax_fee", "status",
                    "cancel_from", "cancel_reason", "count_goods", "discount_summary", "created_at", "payed_at",
                    "timeout_action_at", "end_at"}) {
                if (o.has(k)) r.add(k, o.get(k));
            }
            JsonArray shops = new JsonArray();
            shops.add(o);
            r.add("order_shops", shops);
            return r;
        });
        s.route("POST", "/shop/user/order/cancelCloseOrder", c -> {
            JsonObject o = order(st, c);
            if (o.get("status").getAsInt() != 10) throw new MallServer.Refused("1001", "订单当前状态不能取消");
            o.addProperty("cancel_from", "40");
            o.addProperty("cancel_reason", c.param("closeDesc"));
            setStatus(o, 30);
            return true;
        });
        s.route("POST", "/shop/user/shopOrder/confirmReceived", c -> {
            JsonObject o = order(st, c);
            if (o.get("status").getAsInt() != 40) throw new MallServer.Refused("1001", "订单当前状态不能确认收货");
            setStatus(o, 50);
            return true;
        });
        s.route("POST", "/shop/user/shopOrder/discard", c -> {
            JsonObject o = order(st, c);
            int status = o.get("status").getAsInt();
            if (status != 30 && status != 31 && status != 50 && status != 60) {
                throw new MallServer.Refused("1001", "订单当前状态不能删除");
            }
            return mine(st, c.user()).remove(o);
        });
    }

    /** Stores a new order of {@code user} (see the fields above) and returns it, with its tid and times set. */
    public static JsonObject addOrder(State.User user, JsonObject order) {
        String tid = String.valueOf(System.currentTimeMillis() / 1000 * 10000 + SEQ.incrementAndGet() % 10000);
        order.addProperty("id", tid);
        order.addProperty("no", tid);
        order.addProperty("order_no", tid);
        if (!order.has("order")) order.add("order", new JsonObject());
        JsonObject head = order.getAsJsonObject("order");
        head.addProperty("id", tid);
        head.addProperty("no", tid);
        if (!head.has("pay_type")) head.addProperty("pay_type", "10");
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_type", head.get("pay_type").getAsInt());
        order.add("pay", pay);
        BigDecimal goods = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement e : order.getAsJsonArray("order_goods")) {
            JsonObject g = e.getAsJsonObject();
            BigDecimal line = new BigDecimal(g.get("price").getAsString()).multiply(new BigDecimal(g.get("num").getAsInt()));
            if (!g.has("payment")) g.addProperty("payment", money(line));
            g.addProperty("order_no", tid);
            goods = goods.add(line);
            count += g.get("num").getAsInt();
        }
        order.addProperty("count_goods", count);
        for (String k : new String[]{"post_fee", "tax_fee"}) {
            if (!order.has(k)) order.addProperty(k, "0.00");
        }
        if (!order.has("total_fee")) order.addProperty("total_fee", money(goods));
        if (!order.has("payment")) {
            order.addProperty("payment", money(new BigDecimal(order.get("total_fee").getAsString())
                    .add(new BigDecimal(order.get("post_fee").getAsString()))
                    .add(new BigDecimal(order.get("tax_fee").getAsString()))));
        }
        order.addProperty("created_at", time(0));
        setStatus(order, order.has("status") ? order.get("status").getAsInt() : 10);
        user.<List<JsonObject>>data("orders", ArrayList::new).add(0, order);
        return order;
    }

    /** The order {@code tid} of {@code user}, or null. */
    public static JsonObject find(State.User user, String tid) {
        for (JsonObject o : user.<List<JsonObject>>data("orders", ArrayList::new)) {
            if (o.get("id").getAsString().equals(tid)) return o;
        }
        return null;
    }

    /** Marks the order {@code tid} paid (waiting shipment, 25); false if it isn't waiting for payment. */
    public static boolean markPaid(State.User user, String tid) {
        JsonObject o = find(user, tid);
        if (o == null || o.get("status").getAsInt() != 10) return false;
        setStatus(o, 25);
        return true;
    }

    /** Moves {@code order} to {@code status}, with the text and times that status shows. */
    public static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        String text;
        switch (status) {
            case 10:
                text = "待付款";
                order.addProperty("timeout_action_at", time(30 * MINUTE));
                break;
            case 20:
                text = "已付款";
                break;
            case 25:
                text = "待发货";
                break;
            case 30:
            case 31:
                text = "交易关闭";
                order.addProperty("closed_at", time(0));
                order.addProperty("end_at", time(0));
                break;
            case 40:
                text = "已发货";
                order.addProperty("consign_status", 30);
                order.addProperty("consigned_at", time(0));
                order.addProperty("timeout_received_at", time(10 * 24 * 60 * MINUTE));
                break;
            default:
                text = "交易完成";
                order.addProperty(status == 50 ? "received_at" : "finished_at", time(0));
        }
        if (status >= 20 && status != 30 && status != 31 && !order.has("payed_at")) order.addProperty("payed_at", time(0));
        order.addProperty("status_text", text);
    }

    /** The user's orders, seeded once from the seed's {@code orders}. */
    public static List<JsonObject> mine(State st, State.User user) {
        List<JsonObject> list = user.data("orders", ArrayList::new);
        user.data("orders.seeded", () -> {
            JsonElement seed = st.seed("orders");
            if (seed != null && seed.getAsJsonObject().has(user.phone)) {
                JsonArray given = seed.getAsJsonObject().getAsJsonArray(user.phone);
                for (int i = given.size() - 1; i >= 0; i--) {
                    addOrder(user, given.get(i).getAsJsonObject().deepCopy());
                }
            }
            return true;
        });
        return list;
    }

    /** True if an order in {@code status} belongs in the list tab {@code tab} (all, waitPay, waitSend, ...). */
    public static boolean inTab(String tab, int status) {
        return tab == null || tab.equals("all") || tab.equals("nothing")
                || tab.equals("waitPay") && status == 10
                || tab.equals("waitSend") && (status == 20 || status == 25)
                || tab.equals("waitConfirm") && status == 40
                || tab.equals("waitRate") && status == 50;
    }

    /** The user's orders in the tab {@code status} asks for and matching {@code keyword}. */
    private static List<JsonObject> orders(State st, Call c) {
        String tab = c.param("status");
        String keyword = c.param("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine(st, c.user())) {
            if (inTab(tab, o.get("status").getAsInt()) && (keyword == null || keyword.isEmpty() || matches(o, keyword))) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String keyword) {
        if (o.get("no").getAsString().contains(keyword)
                || o.getAsJsonObject("shop_info").get("name").getAsString().contains(keyword)) {
            return true;
        }
        for (JsonElement g : o.getAsJsonArray("order_goods")) {
            if (g.getAsJsonObject().get("title").getAsString().contains(keyword)) return true;
        }
        return false;
    }

    /** One page of {@code orders}; the platform form wraps each shop order in its order. */
    private static JsonObject page(Call c, List<JsonObject> orders, boolean platform) {
        int page = c.param("page") == null ? 1 : Integer.parseInt(c.param("page"));
        int size = c.param("page_size") == null ? 10 : Integer.parseInt(c.param("page_size"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
            JsonObject o = orders.get(i);
            if (platform) {
                JsonObject p = new JsonObject();
                for (String k : new String[]{"id", "no", "payment", "total_fee", "post_fee", "tax_fee", "status",
                        "status_text", "count_goods", "created_at", "cancel_reason"}) {
                    if (o.has(k)) p.add(k, o.get(k));
                }
                p.add("pay_type", o.getAsJsonObject("pay").get("pay_type"));
                JsonObject shop = o.deepCopy();
                // 10 while the order waits for its one payment, 20 once the shop order stands alone
                shop.addProperty("order_type", o.get("status").getAsInt() == 10 ? 10 : 20);
                JsonArray shops = new JsonArray();
                shops.add(shop);
                p.add("order_shops", shops);
                list.add(p);
            } else {
                list.add(o);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("total_page", (orders.size() + size - 1) / size);
        info.addProperty("current_page", page);
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total_count", orders.size());
        r.addProperty("count", list.size());
        r.add("page", info);
        return r;
    }

    private static JsonObject order(State st, Call c) {
        String tid = c.param("no");
        mine(st, c.user());
        JsonObject o = tid == null ? null : find(c.user(), tid);
        if (o == null) throw new MallServer.Refused("404", "订单不存在");
        return o;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String time(long ahead) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + ahead));
    }
}
