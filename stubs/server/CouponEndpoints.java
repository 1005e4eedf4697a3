package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in server (see {@link MallServer}): the coupon bag. Each user's coupons ({@code couponBag}: the coupon's id,
 * the code it was exchanged with, when it was used), made on first use from the seed's {@code couponBag.holdings}
 * under the user's phone, over the coupons of {@code couponBag.coupons}. A coupon's state is worked out from it:
 * "0" used, "2" expired (its end time has passed), else "1" unused. The exchange codes of
 * {@code couponBag.exchangeCodes} each give their coupon, once per user. The red packets ({@code redPackets}, from
 * {@code couponBag.redPackets} by phone) are valid ("1") until used (a use record without a cancel) or expired, else
 * "0"; the VIP coupons of the VIP admin host ({@code vip-admin/}) come from {@code couponBag.vip} by phone.
 */
final class CouponEndpoints {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(MallServer s) {
        State st = s.state;
        s.get("/shop/promotion/getCouponList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : coupons(st, c.user())) {
                JsonObject held = e.getAsJsonObject();
                JsonObject coupon = coupon(st, held.get("coupon_id").getAsString());
                if (state(held, coupon).equals(c.param("status"))) {
                    out.add(coupon);
                }
            }
            return page("coupon", out, c);
        });
        s.get("/shop/promotion/exchangeCode", c -> {
            JsonArray held = coupons(st, c.user());
            String code = c.param("exchange_code") == null ? "" : c.param("exchange_code").trim();
            JsonElement id = bag(st).getAsJsonObject("exchangeCodes").get(code);
            if (id == null) {
                throw new MallServer.Refused("400", "兑换码不存在");
            }
            for (JsonElement e : held) {
                if (code.equals(string(e.getAsJsonObject(), "code"))) {
                    throw new MallServer.Refused("400", "该兑换码已兑换过");
                }
            }
            JsonObject h = new JsonObject();
            h.add("coupon_id", id);
            h.addProperty("code", code);
            held.add(h);
            JsonObject coupon = coupon(st, id.getAsString());
            JsonObject o = new JsonObject();
            o.add("coupon_id", id);
            o.add("coupon_type", coupon.get("coupon_type"));
            o.add("limit_money", coupon.get("min_amount"));
            o.add("deduct_money", coupon.get("amount"));
            o.add("use_start_time", coupon.get("start_time"));
            o.add("use_end_time", coupon.get("end_time"));
            o.add("expiry_date", coupon.get("end_time"));
            return o;
        });
        s.get("/shop/promotion/getRedPacketList", c -> {
            String now = new SimpleDateFormat(TIME).format(new Date());
            JsonArray out = new JsonArray();
            for (JsonElement e : redPackets(st, c.user())) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (redPacketState(p, now).equals(c.param("status"))) {
                    p.addProperty("current_time", now);
                    out.add(p);
                }
            }
            JsonObject o = page("red_packet", out, c);
            o.getAsJsonObject("red_packet").add("rule_text", bag(st).get("redPacketRule"));
            return o;
        });
        s.route("POST", "/vip-admin/api/open/coupon/v1/list", c -> {
            JsonObject vip = bag(st).getAsJsonObject("vip");
            String phone = c.param("mobileNum");
            String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
            JsonObject o = new JsonObject();
            for (String k : new String[]{"enableCouponList", "usedCouponList", "expireCouponList"}) {
                o.add(k, new JsonArray());
            }
            for (JsonElement e : phone != null && vip.has(phone) ? vip.getAsJsonArray(phone) : new JsonArray()) {
                JsonObject v = e.getAsJsonObject();
                String list = v.has("used") && v.get("used").getAsBoolean() ? "usedCouponList"
                        : v.get("endDateTime").getAsString().compareTo(today) < 0 ? "expireCouponList" : "enableCouponList";
                o.getAsJsonArray(list).add(v);
            }
            return o;
        });
    }

    /** "0" used, "2" expired, "1" unused. */
    static String state(JsonObject held, JsonObject coupon) {
        if (held.has("used_time")) {
            return "0";
        }
        return coupon.get("end_time").getAsString().compareTo(new SimpleDateFormat(TIME).format(new Date())) < 0 ? "2" : "1";
    }

    /** "1" while it can be used, "0" once used (its last record has no cancel) or expired. */
    static String redPacketState(JsonObject p, String now) {
        JsonArray records = p.has("use_records") ? p.getAsJsonArray("use_records") : new JsonArray();
        boolean used = false;
        for (JsonElement r : records) {
            used = r.getAsJsonObject().has("used_time") || (used && !r.getAsJsonObject().has("cancel_time"));
        }
        return used || p.get("use_end_time").getAsString().compareTo(now) < 0 ? "0" : "1";
    }

    /** {@code items} paged by {@code page} and {@code page_size} under {@code key}, as the lists answer. */
    private static JsonObject page(String key, JsonArray items, Call c) {
        int size = Math.max(1, Integer.parseInt(c.param("page_size") == null ? "20" : c.param("page_size")));
        int page = Math.max(1, Integer.parseInt(c.param("page") == null ? "1" : c.param("page")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            data.add(items.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("total_page", Math.max(1, (items.size() + size - 1) / size));
        p.addProperty("current_page", page);
        p.addProperty("total", items.size());
        JsonObject d = new JsonObject();
        d.addProperty("total_count", items.size());
        d.addProperty("count", data.size());
        d.add("page", p);
        d.add("data", data);
        JsonObject o = new JsonObject();
        o.add(key, d);
        return o;
    }

    /** The user's coupons: {@code coupon_id}, the exchange {@code code}, {@code used_time}. */
    static JsonArray coupons(State st, State.User u) {
        return u.data("couponBag", () -> byPhone(st, "holdings", u));
    }

    static JsonArray redPackets(State st, State.User u) {
        return u.data("redPackets", () -> byPhone(st, "redPackets", u));
    }

    /** The coupon as the lists show it. */
    static JsonObject coupon(State st, String id) {
        JsonObject o = bag(st).getAsJsonObject("coupons").getAsJsonObject(id).deepCopy();
        o.addProperty("coupon_id", id);
        return o;
    }

    private static JsonArray byPhone(State st, String key, State.User u) {
        JsonObject all = bag(st).getAsJsonObject(key);
        return all.has(u.phone) ? all.getAsJsonArray(u.phone).deepCopy() : new JsonArray();
    }

    private static JsonObject bag(State st) {
        return st.seed("couponBag").getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
