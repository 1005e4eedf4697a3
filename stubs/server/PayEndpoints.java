package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stand-in server (see {@link MallServer}): the pay SDK's funds server ({@code /funds/...}) and pay server
 * ({@code /trpay/...}). They answer with the bare body, no envelope (the SDK's HttpHelper and its plain Gson
 * services read it so).
 * <p>
 * Each user's funds start from the seed's {@code funds}: the e-cards with their amounts and frozen parts
 * (the balance), the trade password, and the red packets waiting for them, each made {@code ageHours}
 * before the user's first request; one older than {@code expireHour} has expired. Claiming packets moves
 * the amounts of those not expired to the first e-card; claimed and expired ones leave the list. The pay
 * configuration ({@code payBox}) names the H5 pay desk, a page beside the seed. A payment service can't be had,
 * so the desk takes no payment: the result the app then asks for of a payId stays unpaid (cancelled). Only a
 * test marks a payId paid, in {@link Funds#paid}.
 */
final class PayEndpoints {
    private static final String ECARD = "/funds/api/v3/ecard-dew/";
    private static final long HOUR = 3600_000L;

    /** One user's funds. */
    static final class Funds {
        final List<JsonObject> cards = new ArrayList<>();
        final List<JsonObject> packets = new ArrayList<>();
        final Set<String> paid = new HashSet<>();
        String fingerKey;
    }

    static void register(MallServer s) {
        State st = s.state;
        s.get(ECARD + "card/config", c -> raw(st.seed("payBox")));
        s.get(ECARD + "card/account/info", c -> raw(account(funds(c))));
        s.get(ECARD + "redpacket/receive/wait/num", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("waitNum", funds(c).packets.stream().filter(p -> !expired(c, p)).count());
            return raw(o);
        });
        s.get("/funds/api/v3/gateway/redpacket/receive/wait/list", c -> {
            Funds f = funds(c);
            JsonArray list = new JsonArray();
            int expired = 0;
            for (JsonObject p : f.packets) {
                JsonObject item = p.deepCopy();
                item.addProperty("expire", expired(c, p));
                expired += expired(c, p) ? 1 : 0;
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalNum", list.size());
            o.addProperty("expireHour", expireHour(c));
            o.addProperty("expireNum", expired);
            o.add("list", list);
            return raw(o);
        });
        // form businessBody: [{"businessNo":"..."}, ...]
        s.route("POST", ECARD + "redpacket/receive/transfer", c -> {
            Funds f = funds(c);
            Set<String> claimed = new HashSet<>();
            for (JsonElement e : MallServer.GSON.fromJson(String.valueOf(c.param("businessBody")), JsonArray.class)) {
                claimed.add(e.getAsJsonObject().get("businessNo").getAsString());
            }
            BigDecimal received = BigDecimal.ZERO;
            for (Iterator<JsonObject> it = f.packets.iterator(); it.hasNext(); ) {
                JsonObject p = it.next();
                if (claimed.contains(p.get("businessNo").getAsString())) {
                    if (!expired(c, p)) {
                        received = received.add(p.get("amount").getAsBigDecimal());
                    }
                    it.remove();
                }
            }
            JsonObject card = f.cards.get(0);
            card.addProperty("amount", card.get("amount").getAsBigDecimal().add(received));
            JsonObject o = new JsonObject();
            o.addProperty("receivedAmount", received.setScale(2, RoundingMode.HALF_UP).toPlainString());
            return raw(o);
        });
        // JSON {payPassword: md5 of the trade password, fingerprintPassword: the key to keep}
        s.route("POST", "/funds/api/v1/security/fingerprint/open", c -> {
            Funds f = funds(c);
            boolean ok = md5(st.seed("funds").getAsJsonObject().get("payPassword").getAsString()).equals(c.param("payPassword"))
                    && c.param("fingerprintPassword") != null;
            if (ok) {
                f.fingerKey = c.param("fingerprintPassword");
            }
            JsonObject o = new JsonObject();
            o.addProperty("success", ok);
            return raw(o);
        });
        // the pay desk page's 确认支付 (form or query payId): takes no payment, answers the payId's result
        s.route("POST", "/trpay/api/v3/checkstand/pay", c -> raw(result(funds(c), required(c, "payId"))));
        s.get("/trpay/api/v3/checkstand/result", c -> raw(result(funds(c), required(c, "payId"))));
    }

    static Funds funds(Call c) {
        return funds(c.state, c.user());
    }

    /** The user's funds, from the seed on first use. */
    static Funds funds(State st, State.User u) {
        long now = System.currentTimeMillis();
        return u.data("pay", () -> {
            JsonObject seed = st.seed("funds").getAsJsonObject();
            Funds f = new Funds();
            for (JsonElement e : seed.getAsJsonArray("ecards")) {
                f.cards.add(e.getAsJsonObject().deepCopy());
            }
            int n = 0;
            for (JsonElement e : seed.getAsJsonArray("redPackets")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("businessNo", "RP" + u.id + "-" + (++n));
                p.addProperty("createDate", now - p.remove("ageHours").getAsLong() * HOUR);
                f.packets.add(p);
            }
            return f;
        });
    }

    /** {@code EcardListModel}: the cards with their usable parts, and the totals. */
    static JsonObject account(Funds f) {
        BigDecimal total = BigDecimal.ZERO, freeze = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject card : f.cards) {
            BigDecimal amount = card.get("amount").getAsBigDecimal(), frozen = card.get("freezeAmount").getAsBigDecimal();
            JsonObject item = card.deepCopy();
            item.addProperty("usableAmount", amount.subtract(frozen));
            list.add(item);
            total = total.add(amount);
            freeze = freeze.add(frozen);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", total);
        o.addProperty("totalUsableAmount", total.subtract(freeze));
        o.addProperty("totalFreezeAmount", freeze);
        o.add("list", list);
        return o;
    }

    /** {@code PayResult}: 9 completed when the payId is paid, else 8 cancelled. */
    static JsonObject result(Funds f, String payId) {
        boolean paid = f.paid.contains(payId);
        JsonObject o = new JsonObject();
        o.addProperty("code", paid ? 9 : 8);
        o.addProperty("msg", paid ? "支付成功" : "支付已取消");
        o.addProperty("useEcard", false);
        return o;
    }

    private static int expireHour(Call c) {
        return c.state.seed("funds").getAsJsonObject().get("expireHour").getAsInt();
    }

    private static boolean expired(Call c, JsonObject packet) {
        return System.currentTimeMillis() - packet.get("createDate").getAsLong() > expireHour(c) * HOUR;
    }

    private static String required(Call c, String name) {
        String v = c.param(name);
        if (v == null || v.isEmpty()) {
            throw new MallServer.Refused("400", "缺少参数 " + name);
        }
        return v;
    }

    private static byte[] raw(Object body) {
        return MallServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
