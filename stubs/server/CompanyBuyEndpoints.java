package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (see {@link MallServer}): company purchase and share-to-earn, on the shopping server
 * ({@code /shop/}); the photos of a request are uploaded through {@link AddressEndpoints}' {@code image/uploadImage}.
 * Purchase requests ({@code business/purchase/add}): checked
 * as the app's form checks them and kept for the user, with every field as sent. The share info of a catalogue
 * item ({@code share/goodBasicInfo}): the seed's {@code home.goods} item, its link ({@code home.itemLink} + id)
 * and the coupon the seed's {@code companyBuy.shareCoupons} gives it.
 */
public final class CompanyBuyEndpoints {
    private static final String SHOP = "/shop/";

    private CompanyBuyEndpoints() {
    }

    static void register(MallServer s) {
        State st = s.state;

        s.route("POST", SHOP + "business/purchase/add", c -> {
            State.User u = c.user();
            JsonObject b = c.json == null ? new JsonObject() : c.json.getAsJsonObject();
            JsonArray items = b.has("items") && b.get("items").isJsonArray() ? b.getAsJsonArray("items") : new JsonArray();
            if (items.size() < 1 || items.size() > 10) {
                throw new MallServer.Refused("400", "请填写1至10件商品");
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                for (String[] f : new String[][]{{"item_name", "商品名称"}, {"budget_amount", "预算金额"}, {"purchase_quantity", "采购数量"}}) {
                    if (text(item, f[0]).isEmpty()) {
                        throw new MallServer.Refused("400", "请填写" + f[1]);
                    }
                }
                if (item.has("images") && item.getAsJsonArray("images").size() > 6) {
                    throw new MallServer.Refused("400", "每件商品最多6张图片");
                }
            }
            for (String[] f : new String[][]{{"delivery_time", "交付日期"}, {"purchase_time", "采购日期"}, {"purchase_contact", "联系人"}}) {
                if (text(b, f[0]).isEmpty()) {
                    throw new MallServer.Refused("400", "请填写" + f[1]);
                }
            }
            if (text(b, "purchase_phone").length() < 11) {
                throw new MallServer.Refused("400", "您输入的电话号码格式不正确");
            }
            if (text(b, "remark").length() > 300) {
                throw new MallServer.Refused("400", "您已超出300个字数");
            }
            List<JsonObject> purchases = purchases(u);
            JsonObject kept = b.deepCopy();
            kept.addProperty("id", "P" + u.id + "-" + (purchases.size() + 1));
            purchases.add(kept);
            return kept.get("id").getAsString();
        });

        s.get(SHOP + "share/goodBasicInfo", c -> {
            String id = String.valueOf(c.param("item_id"));
            JsonObject home = st.seed("home").getAsJsonObject();
            for (JsonElement e : home.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!id.equals(text(g, "id"))) {
                    continue;
                }
                JsonObject coupons = st.seed("companyBuy").getAsJsonObject().getAsJsonObject("shareCoupons");
                JsonObject o = new JsonObject();
                o.addProperty("imageSrc", text(g, "imgSrc"));
                o.addProperty("link", text(home, "itemLink") + id);
                o.addProperty("title", text(g, "title"));
                o.addProperty("price", Double.parseDouble(text(g, "price")));
                o.addProperty("market_price", Double.parseDouble(text(g, "originPrice")));
                o.addProperty("promotion_price", coupons.has(id) ? coupons.get(id).getAsDouble() : 0);
                o.addProperty("promotion_type", text(g, "activityTag"));
                return o;
            }
            throw new MallServer.Refused("400", "商品不存在");
        });
    }

    /** The purchase requests the user sent, as sent (each with the id the server gave it). */
    public static List<JsonObject> purchases(State.User u) {
        return u.data("purchases", ArrayList::new);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
