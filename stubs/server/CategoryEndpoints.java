package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server (see {@link MallServer}): the category part of the shopping server (CategoryService) and
 * the search page its screens open. Everything comes from the seed's {@code category} part: the category
 * tree (three levels), the countries of global shopping, the brands and the goods (each in a third-level
 * category). The answers are computed from it: child counts, the goods of a category and all below it, a
 * page of them, the brands grouped by initial, and the search links.
 */
final class CategoryEndpoints {

    private static final String SEARCH = "shop/wap/newsearch.html";

    static void register(MallServer s) {
        State st = s.state;
        String search = s.url() + SEARCH;
        // CategoryService.getCategoryList: the first level and the countries
        s.get("/shop/category/category", c -> {
            JsonObject tree = new JsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement e : part(st).getAsJsonArray("tree")) {
                children.add(info(e.getAsJsonObject()));
            }
            tree.add("children", children);
            JsonArray countries = new JsonArray();
            for (JsonElement e : part(st).getAsJsonArray("countries")) {
                JsonObject country = new JsonObject();
                country.add("imageUrl", e.getAsJsonObject().get("imageUrl"));
                country.addProperty("linkUrl", search + "?keyword=" + encode(str(e, "name")));
                countries.add(country);
            }
            JsonObject data = new JsonObject();
            data.add("categoryTree", tree);
            data.add("countries", countries);
            return data;
        });
        // CategoryService.getCategoryDetails: a first-level category with its second and third levels
        s.get("/shop/category/detail", c -> {
            JsonObject cat = find(part(st).getAsJsonArray("tree"), intParam(c, "cat_id", -1));
            if (cat == null) {
                throw new MallServer.Refused("404", "分类不存在");
            }
            JsonObject data = info(cat);
            data.addProperty("catId", String.valueOf(cat.get("catId").getAsInt()));
            data.addProperty("status", true);
            data.addProperty("message", "");
            JsonArray lv2 = new JsonArray();
            for (JsonElement e : children(cat)) {
                JsonObject sub = info(e.getAsJsonObject());
                JsonArray lv3 = new JsonArray();
                for (JsonElement g : children(e.getAsJsonObject())) {
                    JsonObject leaf = info(g.getAsJsonObject());
                    leaf.addProperty("catLink", search + "?cat_id=" + leaf.get("catId").getAsInt());
                    lv3.add(leaf);
                }
                sub.add("lv3Category", lv3);
                lv2.add(sub);
            }
            data.add("lv2Category", lv2);
            return data;
        });
        // CategoryService.getGoodsList: one page of the goods in a category and the categories below it
        s.get("/shop/category/goodsList", c -> {
            JsonObject cat = find(part(st).getAsJsonArray("tree"), intParam(c, "cat_id", -1));
            if (cat == null) {
                throw new MallServer.Refused("404", "分类不存在");
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement g : part(st).getAsJsonArray("goods")) {
                if (contains(cat, g.getAsJsonObject().get("cat").getAsInt())) {
                    goods.add(g.getAsJsonObject());
                }
            }
            int page = Math.max(1, intParam(c, "page", 1));
            int size = Math.max(1, intParam(c, "page_size", 20));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
                list.add(product(st, goods.get(i)));
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("total_page", (goods.size() + size - 1) / size);
            pageInfo.addProperty("current_page", page);
            pageInfo.addProperty("total", goods.size());
            JsonObject data = new JsonObject();
            data.add("recommendGoods", list);
            data.add("page", pageInfo);
            return data;
        });
        // CategoryService.getIndexList: the picture brands first (group "pic", the picture in "name"), then
        // one group per initial from A to Z, then "#" for the rest; a brand's initial is its seed's
        // "initial", else the first letter of its name
        s.get("/shop/category/brands", c -> {
            JsonArray pics = new JsonArray();
            Map<String, JsonArray> byInitial = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1)
                    : b.equals("#") ? -1 : a.compareTo(b));
            for (JsonElement e : part(st).getAsJsonArray("brands")) {
                String name = str(e, "name");
                String url = search + "?keyword=" + encode(name);
                if (e.getAsJsonObject().has("logo")) {
                    pics.add(link(str(e, "logo"), url));
                }
                byInitial.computeIfAbsent(initial(e.getAsJsonObject()), k -> new JsonArray()).add(link(name, url));
            }
            JsonArray groups = new JsonArray();
            if (pics.size() > 0) {
                groups.add(group("pic", pics));
            }
            byInitial.forEach((letter, brands) -> groups.add(group(letter, brands)));
            JsonObject data = new JsonObject();
            data.add("groups", groups);
            data.addProperty("eTag", Integer.toHexString(groups.toString().hashCode()));
            return data;
        });
        // the search page (web): the goods whose title, brand or country holds the keyword, or those of a
        // category; each links to its item page
        s.get("/" + SEARCH, c -> {
            String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim();
            JsonObject cat = find(part(st).getAsJsonArray("tree"), intParam(c, "cat_id", -1));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>搜索</title>"
                    + "</head><body><form action=\"newsearch.html\"><input name=\"keyword\" value=\"" + escape(keyword)
                    + "\" placeholder=\"搜索商品\"><button>搜索</button></form><ul>");
            int found = 0;
            for (JsonElement e : part(st).getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                boolean hit = cat != null ? contains(cat, g.get("cat").getAsInt())
                        : !keyword.isEmpty() && (str(g, "title") + "\n" + str(g, "brand") + "\n" + str(g, "country")).contains(keyword);
                if (hit) {
                    JsonObject p = product(st, g);
                    html.append("<li><a href=\"").append(escape(p.get("itemLink").getAsString())).append("\">")
                            .append(escape(str(g, "title"))).append("</a> ¥").append(escape(str(g, "price"))).append("</li>");
                    found++;
                }
            }
            if (found == 0 && (cat != null || !keyword.isEmpty())) {
                html.append("<li>没有找到相关商品</li>");
            }
            return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private static JsonObject part(State st) {
        return st.seed("category").getAsJsonObject();
    }

    private static JsonArray children(JsonObject cat) {
        return cat.has("children") ? cat.getAsJsonArray("children") : new JsonArray();
    }

    /** The category with this id at any level, or null. */
    private static JsonObject find(JsonArray cats, int id) {
        for (JsonElement e : cats) {
            JsonObject cat = e.getAsJsonObject();
            JsonObject hit = cat.get("catId").getAsInt() == id ? cat : find(children(cat), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** True if the category {@code id} is {@code cat} or lies below it. */
    private static boolean contains(JsonObject cat, int id) {
        return cat.get("catId").getAsInt() == id || find(children(cat), id) != null;
    }

    /** A category as CategoryInfo / CategoryModel read it. */
    private static JsonObject info(JsonObject cat) {
        JsonObject o = new JsonObject();
        o.addProperty("catId", cat.get("catId").getAsInt());
        o.addProperty("catName", str(cat, "catName"));
        o.addProperty("description", str(cat, "description"));
        o.addProperty("childCount", children(cat).size());
        o.addProperty("catLogo", str(cat, "catLogo"));
        return o;
    }

    /** A goods item as ProductItem reads it. */
    private static JsonObject product(State st, JsonObject g) {
        JsonObject p = new JsonObject();
        p.addProperty("item_id", g.get("id").getAsInt());
        p.addProperty("title", str(g, "title"));
        p.addProperty("image_default_id", str(g, "image"));
        p.addProperty("price", str(g, "price"));
        p.addProperty("mkt_price", str(g, "mktPrice"));
        p.addProperty("promotion_price", str(g, "promotionPrice"));
        p.addProperty("itemLink", part(st).get("itemPage").getAsString() + g.get("id").getAsInt());
        p.addProperty("warehouse", str(g, "country"));
        p.addProperty("real_store", g.get("store").getAsInt());
        p.add("tags", g.has("tags") ? g.get("tags") : new JsonArray());
        p.add("activityTagList", g.has("activityTags") ? g.get("activityTags") : new JsonArray());
        JsonObject top = new JsonObject();
        top.addProperty("is_new", g.has("isNew") && g.get("isNew").getAsBoolean());
        p.add("top_tags", top);
        return p;
    }

    private static String initial(JsonObject brand) {
        String s = brand.has("initial") ? str(brand, "initial") : str(brand, "name");
        char first = s.isEmpty() ? '#' : Character.toUpperCase(s.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private static JsonObject link(String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", url);
        return o;
    }

    private static JsonObject group(String name, JsonArray brands) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("brands", brands);
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int intParam(Call c, String name, int otherwise) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
