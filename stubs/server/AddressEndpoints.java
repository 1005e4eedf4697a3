package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server (see {@link MallServer}): the receiver's details. Each user's addresses ({@code addresses}: at most
 * 20; the first is the default, one default at a time, and deleting the default passes it to the oldest left) and ID
 * cards ({@code idCards}: one per number; certification checks the number's check digit, and a certified card keeps
 * its name and number), and the images uploaded by {@code image/uploadImage}, kept in memory and served back under
 * {@code shop/image/}. The regions are the account part's {@code region/all}.
 */
final class AddressEndpoints {

    static final int MAX_ADDRESSES = 20;
    private static final Map<String, byte[]> images = new HashMap<>();

    static void register(MallServer s) {
        State st = s.state;
        s.get("/shop/user/getAddressList", c -> {
            JsonObject o = new JsonObject();
            JsonArray list = addresses(c.user());
            o.addProperty("count", list.size());
            o.addProperty("limitCount", MAX_ADDRESSES);
            o.add("data", list);
            return o;
        });
        s.get("/shop/user/getAddressDetail", c -> address(c.user(), c.param("address_id")));
        s.route("POST", "/shop/user/addAddress", c -> {
            State.User u = c.user();
            JsonArray list = addresses(u);
            if (list.size() >= MAX_ADDRESSES) {
                throw new MallServer.Refused("400", "收货地址最多" + MAX_ADDRESSES + "个");
            }
            JsonObject a = new JsonObject();
            int id = u.data("addressIds", () -> new int[]{0})[0] += 1;
            a.addProperty("address_id", String.valueOf(id));
            fill(a, c);
            list.add(a);
            setDefault(list, list.size() == 1 || "1".equals(c.param("is_default")) ? a : null);
            JsonObject user = new JsonObject();
            user.addProperty("address_id", id);
            JsonObject o = new JsonObject();
            o.add("user", user);
            return o;
        });
        s.route("POST", "/shop/user/modifyAddress", c -> {
            JsonArray list = addresses(c.user());
            JsonObject a = address(c.user(), c.param("address_id"));
            fill(a, c);
            setDefault(list, "1".equals(c.param("is_default")) ? a : null);
            return result("1");
        });
        s.get("/shop/user/setDefaultAddress", c -> {
            setDefault(addresses(c.user()), address(c.user(), c.param("address_id")));
            return "1";
        });
        s.get("/shop/user/removeAddress", c -> {
            JsonArray list = addresses(c.user());
            JsonObject a = address(c.user(), c.param("address_id"));
            list.remove(a);
            if ("1".equals(a.get("is_default").getAsString()) && list.size() > 0) {
                setDefault(list, list.get(0).getAsJsonObject());
            }
            return new JsonObject();
        });

        s.get("/shop/user/getIdentityCardList", c -> {
            JsonObject card = new JsonObject();
            card.add("data", idCards(c.user()));
            JsonObject o = new JsonObject();
            o.add("card", card);
            return o;
        });
        s.get("/shop/user/getIdentityCardInfo", c -> {
            JsonObject o = new JsonObject();
            o.add("card", idCard(c.user(), c.param("card_id")));
            return o;
        });
        s.route("POST", "/shop/user/addIdentityCard", c -> {
            State.User u = c.user();
            for (JsonElement e : idCards(u)) {
                if (e.getAsJsonObject().get("idNumber").getAsString().equalsIgnoreCase(c.param("idNumber"))) {
                    throw new MallServer.Refused("400", "该身份证已添加");
                }
            }
            JsonObject card = new JsonObject();
            int id = u.data("idCardIds", () -> new int[]{0})[0] += 1;
            card.addProperty("id", String.valueOf(id));
            card.addProperty("name", c.param("name"));
            card.addProperty("idNumber", c.param("idNumber"));
            card.addProperty("certifyStatus", "0");
            photos(card, c);
            idCards(u).add(card);
            JsonObject r = new JsonObject();
            r.addProperty("code", "200");
            r.addProperty("msg", "添加成功");
            r.addProperty("card_id", String.valueOf(id));
            JsonObject o = new JsonObject();
            o.add("card", r);
            return o;
        });
        s.route("POST", "/shop/user/modifyIdentityCard", c -> {
            JsonObject card = idCard(c.user(), c.param("card_id"));
            if ("1".equals(card.get("certifyStatus").getAsString())) {
                if (!card.get("name").getAsString().equals(c.param("name"))
                        || !card.get("idNumber").getAsString().equals(c.param("idNumber"))) {
                    throw new MallServer.Refused("400", "已认证的身份信息不可修改");
                }
            } else {
                card.addProperty("name", c.param("name"));
                card.addProperty("idNumber", c.param("idNumber"));
            }
            photos(card, c);
            JsonObject o = new JsonObject();
            o.add("card", result("1"));
            return o;
        });
        s.get("/shop/user/certifyIdentityCard", c -> {
            JsonObject card = idCard(c.user(), c.param("card_id"));
            if (!validIdNumber(card.get("idNumber").getAsString())) {
                throw new MallServer.Refused("400", "身份信息认证失败");
            }
            card.addProperty("certifyStatus", "1");
            JsonObject r = new JsonObject();
            r.addProperty("code", "200");
            r.addProperty("msg", "认证通过");
            JsonObject o = new JsonObject();
            o.add("card", r);
            return o;
        });
        s.get("/shop/user/removeIdentityCard", c -> {
            idCards(c.user()).remove(idCard(c.user(), c.param("card_id")));
            return new JsonObject();
        });

        s.route("POST", "/shop/image/uploadImage", c -> {
            c.user();
            byte[] image = part(c, "image");
            if (image == null || image.length == 0) {
                throw new MallServer.Refused("400", "请选择图片");
            }
            String name = (images.size() + 1) + "-" + Integer.toHexString(Arrays.hashCode(image)) + ".jpg";
            images.put(name, image);
            JsonObject o = new JsonObject();
            o.addProperty("url", "image/" + name);
            o.addProperty("complete_url", s.url() + "shop/image/" + name);
            return o;
        });
        s.get("/shop/image/{name}", c -> {
            byte[] image = images.get(c.param("name"));
            if (image == null) {
                throw new MallServer.Refused(404, "404", "no image " + c.param("name"));
            }
            return image;
        });
    }

    /** True for an 18-character number whose last character is the check digit of the first 17 (GB 11643). */
    static boolean validIdNumber(String n) {
        if (n == null || !n.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(n.charAt(17));
    }

    private static void fill(JsonObject a, Call c) {
        JsonObject area = MallServer.GSON.fromJson(c.param("area"), JsonObject.class);
        a.addProperty("name", c.param("name"));
        a.addProperty("mobile", c.param("mobile"));
        a.add("area", area);
        a.addProperty("address", c.param("address"));
        StringBuilder full = new StringBuilder();
        for (String level : new String[]{"province", "city", "district"}) {
            JsonElement part = area.has(level) ? area.getAsJsonObject(level).get("text") : null;
            full.append(part == null || part.isJsonNull() ? "" : part.getAsString());
        }
        a.addProperty("detail_address", full + c.param("address"));
        if (!a.has("is_default")) {
            a.addProperty("is_default", "0");
        }
    }

    /** Makes {@code a} the only default; with null, leaves the default as it is. */
    private static void setDefault(JsonArray list, JsonObject a) {
        if (a == null) {
            return;
        }
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("is_default", e == a ? "1" : "0");
        }
    }

    /** The card's photos; {@code photo} is set while both are there. */
    private static void photos(JsonObject card, Call c) {
        String face = c.param("face") == null ? "" : c.param("face");
        String inverse = c.param("inverse") == null ? "" : c.param("inverse");
        card.addProperty("frontImage", face);
        card.addProperty("backImage", inverse);
        card.addProperty("photo", face.isEmpty() || inverse.isEmpty() ? "" : face);
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    static JsonArray addresses(State.User u) {
        return u.data("addresses", JsonArray::new);
    }

    static JsonArray idCards(State.User u) {
        return u.data("idCards", JsonArray::new);
    }

    private static JsonObject address(State.User u, String id) {
        return find(addresses(u), "address_id", id, "收货地址不存在");
    }

    private static JsonObject idCard(State.User u, String id) {
        return find(idCards(u), "id", id, "身份信息不存在");
    }

    private static JsonObject find(JsonArray list, String key, String id, String missing) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new MallServer.Refused("400", missing);
    }

    /** The content of the multipart part {@code name}, or null. */
    private static byte[] part(Call c, String name) {
        String type = String.valueOf(c.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] body = c.bytes;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, head - start), StandardCharsets.UTF_8);
            if (head > 0 && head < next && headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, head + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
