package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (see {@link MallServer}): the user's own pages (the profile itself, {@code user}, is the
 * account part's). The member data ({@code vip/info}; the member name is first the profile's nickname) and the
 * messages of the message centre: each user's own, made on first use from the seed's {@code userData} under the
 * user's phone. The counts of the Mine page come from the user's orders (the order part's) and coupon bag (the
 * coupon part's). The Mine page's grid, banners and cards come from the seed's {@code mine}, the message templates
 * from {@code messageTemplates}. The QR login of the computer site: {@code qr_login/img} issues a code, the app
 * scans and confirms (or cancels) it, and {@code method_check} tells the site how far it got, with the site's
 * own token once confirmed.
 */
final class UserEndpoints {

    private static final String USER = "/shop/ucenter/gateway/foundation-user/";
    private static final String MSG = "/shop/messageCenter/gateway/message-processor-internal-msg/internal_msg/{appId}/{receiver}/";

    static void register(MallServer s) {
        State st = s.state;
        // WeChat binding: no WeChat account is ever bound here
        s.get(USER + "user/third_info/{platform}", c -> {
            c.user();
            throw new MallServer.Refused("204", "未绑定");
        });
        s.route("PUT", USER + "user/unbind", c -> {
            c.user();
            return null;
        });

        // the member data: vip/info answers in the envelope, vip/updateVipUser the bare model
        s.get("/shop/vip/info", c -> vip(st, c.user()));
        s.route("POST", "/shop/vip/updateVipUser", c -> {
            JsonObject vip = vip(st, c.user());
            for (Map.Entry<String, JsonElement> e : body(c).entrySet()) {
                if (e.getKey().equals("member_name") || e.getKey().equals("member_sex")
                        || e.getKey().equals("birthday") || e.getKey().equals("inviter")) {
                    vip.add(e.getKey(), e.getValue());
                }
            }
            return MallServer.GSON.toJson(vip).getBytes(StandardCharsets.UTF_8);
        });
        // an inviter must be a member
        s.get("/shop/vipcenter/inviter/check", c -> {
            c.user();
            State.User inviter = st.users.get(c.param("phone"));
            if (inviter == null || !vip(st, inviter).get("is_vip").getAsBoolean()) {
                throw new MallServer.Refused("404", "邀请人不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("inviterId", inviter.id);
            o.addProperty("inviterPhone", inviter.phone);
            return o;
        });

        // the Mine page's counts
        s.route("POST", "/shop/user/order/count", c -> {
            // the order part's states: 10 waiting payment, 20/25 waiting shipment, 40 shipped, 50 received
            int[] n = new int[4];
            for (JsonObject order : OrderEndpoints.mine(st, c.user())) {
                int status = order.get("status").getAsInt();
                int tab = status == 10 ? 0 : status == 20 || status == 25 ? 1 : status == 40 ? 2 : status == 50 ? 3 : -1;
                if (tab >= 0) {
                    n[tab]++;
                }
            }
            JsonObject o = new JsonObject();
            String[] keys = {"wait_pay", "wait_send", "wait_confirm", "wait_rate"};
            for (int i = 0; i < keys.length; i++) {
                o.addProperty(keys[i], n[i]);
            }
            return o;
        });
        // the coupon part's bag: the coupons still usable, the money of the red packets still valid
        s.get("/shop/promotion/getUsableCouponCount", c -> {
            int n = 0;
            for (JsonElement e : CouponEndpoints.coupons(st, c.user())) {
                JsonObject held = e.getAsJsonObject();
                n += "1".equals(CouponEndpoints.state(held, CouponEndpoints.coupon(st, held.get("coupon_id").getAsString()))) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("coupon_count", n);
            return o;
        });
        s.get("/shop/promotion/getUsableRedPacketMoney", c -> {
            String now = new SimpleDateFormat(CouponEndpoints.TIME).format(new Date());
            int money = 0;
            for (JsonElement e : CouponEndpoints.redPackets(st, c.user())) {
                if ("1".equals(CouponEndpoints.redPacketState(e.getAsJsonObject(), now))) {
                    money += e.getAsJsonObject().get("deduct_money").getAsInt();
                }
            }
            return money;
        });

        // the Mine page's grid, banners and cards, the same for everyone
        s.get("/shop/skin/getSudokuList", c -> mine(st, "sudoku"));
        s.get("/shop/skin/getSkinAndAdList", c -> mine(st, "skinAndAd"));
        s.get("/shop/card/getDisplayableCards", c -> mine(st, "cards"));

        // the message centre: each template with the receiver's newest message in it and its unread count
        s.get(MSG + "template_list", c -> {
            State.User u = receiver(st, c);
            JsonArray out = new JsonArray();
            for (JsonElement t : st.seed("messageTemplates").getAsJsonArray()) {
                JsonObject template = t.getAsJsonObject().deepCopy();
                int unread = 0;
                JsonObject latest = null;
                for (JsonElement m : u == null ? new JsonArray() : list(st, u, "messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    if (!template.get("templateId").equals(msg.get("templateId"))) {
                        continue;
                    }
                    if (!msg.has("read") || !msg.get("read").getAsBoolean()) {
                        unread++;
                    }
                    if (latest == null || msg.get("sendTime").getAsString().compareTo(latest.get("sendTime").getAsString()) > 0) {
                        latest = msg;
                    }
                }
                template.add("internalMsg", latest);
                JsonObject item = new JsonObject();
                item.addProperty("unReadCount", unread);
                item.add("template", template);
                out.add(item);
            }
            return out;
        });
        s.get(MSG + "unread_count", c -> {
            State.User u = receiver(st, c);
            JsonObject o = new JsonObject();
            o.addProperty("unread_count", u == null ? 0 : list(st, u, "messages").size() - count(list(st, u, "messages"), "read", "true"));
            return o;
        });

        // QR login of the computer site: each code under the seed's qrLogins (status, the scanning user's phone,
        // the site's token once confirmed)
        s.get(USER + "qr_login/img", c -> {
            String t = UUID.randomUUID().toString().replace("-", "");
            JsonObject q = new JsonObject();
            q.addProperty("status", "issued");
            qrLogins(st).add(t, q);
            JsonObject o = new JsonObject();
            o.addProperty("lgToken", t);
            o.addProperty("qrCode", "xtuniform://to_qrlogin?lgToken=" + t);
            return o;
        });
        s.get(USER + "qr_login/method_scan", c -> {
            State.User u = c.user();
            JsonObject q = qrLogin(st, c, "issued");
            q.addProperty("status", "scanned");
            q.addProperty("phone", u.phone);
            return null;
        });
        s.get(USER + "qr_login/method_confirm", c -> {
            State.User u = c.user();
            JsonObject q = qrLogin(st, c, "scanned");
            if (!u.phone.equals(string(q, "phone"))) {
                throw new MallServer.Refused("403", "二维码已被其他账号扫描");
            }
            q.addProperty("status", "confirmed");
            q.addProperty("token", st.issueToken(u));
            return null;
        });
        s.get(USER + "qr_login/method_cancel", c -> {
            JsonObject q = qrLogins(st).getAsJsonObject(String.valueOf(c.param("lgToken")));
            if (q != null && !"confirmed".equals(string(q, "status"))) {
                q.addProperty("status", "cancelled");
            }
            return null;
        });
        s.get(USER + "qr_login/method_check", c -> {
            JsonObject q = qrLogins(st).getAsJsonObject(String.valueOf(c.param("lgToken")));
            if (q == null) {
                throw new MallServer.Refused("404", "二维码已失效");
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", string(q, "status"));
            o.addProperty("token", string(q, "token"));
            return o;
        });
    }

    /** The user's member data, made on first use from the seed entry's {@code vip} and the nickname. */
    static JsonObject vip(State st, State.User u) {
        return u.data("vip", () -> {
            JsonObject seed = seeded(st, u);
            JsonObject v = seed.has("vip") ? seed.getAsJsonObject("vip").deepCopy() : new JsonObject();
            v.addProperty("id", u.id);
            v.addProperty("phone", u.phone);
            if (!v.has("member_name")) {
                v.addProperty("member_name", string(u.profile, "nickName"));
            }
            if (!v.has("is_vip")) {
                v.addProperty("is_vip", false);
            }
            return v;
        });
    }

    /** The user's list under {@code key}, made on first use from the seed entry's list of that name. */
    static JsonArray list(State st, State.User u, String key) {
        return u.data(key, () -> seeded(st, u).has(key) ? seeded(st, u).getAsJsonArray(key).deepCopy() : new JsonArray());
    }

    /** The seed's data for this user ({@code userData}, by phone), or none. */
    private static JsonObject seeded(State st, State.User u) {
        JsonElement all = st.seed("userData");
        return all != null && all.getAsJsonObject().has(u.phone) ? all.getAsJsonObject().getAsJsonObject(u.phone) : new JsonObject();
    }

    private static int count(JsonArray items, String field, String value) {
        int n = 0;
        for (JsonElement e : items) {
            if (value != null && value.equals(string(e.getAsJsonObject(), field))) {
                n++;
            }
        }
        return n;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject body(Call c) {
        if (c.json == null || !c.json.isJsonObject()) {
            throw new MallServer.Refused("400", "参数错误");
        }
        return c.json.getAsJsonObject();
    }

    private static JsonElement mine(State st, String key) {
        return st.seed("mine").getAsJsonObject().get(key);
    }

    /** The message receiver named in the path (a user id); null for an unknown one ("null" when logged out). */
    private static State.User receiver(State st, Call c) {
        for (State.User u : st.users.values()) {
            if (u.id.equals(c.param("receiver"))) {
                return u;
            }
        }
        return null;
    }

    static JsonObject qrLogins(State st) {
        if (!st.seed.has("qrLogins")) {
            st.seed.add("qrLogins", new JsonObject());
        }
        return st.seed.getAsJsonObject("qrLogins");
    }

    private static JsonObject qrLogin(State st, Call c, String status) {
        JsonObject q = qrLogins(st).getAsJsonObject(String.valueOf(c.param("lgToken")));
        if (q == null || !status.equals(string(q, "status"))) {
            throw new MallServer.Refused("404", "二维码已失效");
        }
        return q;
    }
}
