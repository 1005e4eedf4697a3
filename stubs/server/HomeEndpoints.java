package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in server (see {@link MallServer}): the home tab and the promotions, from the seed's {@code home} part.
 * The channel tabs and their modules, the goods they show (from the catalogue {@code goods}: prices, pictures,
 * stock), the pages of a tab grid, the navigation theme, the discover tags, group buys and flash sales with
 * their times (offsets in hours from now), and each user's favourites (kept in the user's data, "favourites").
 */
final class HomeEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(MallServer s) {
        State st = s.state;
        // HomeService.getNewHomeChannelList: the tabs, with an etag that changes with them
        s.get("/shop/index/channelList", c -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement e : home(st).getAsJsonArray("channels")) {
                JsonObject tab = e.getAsJsonObject().deepCopy();
                tab.remove("modules");
                tabs.add(tab);
            }
            JsonObject list = new JsonObject();
            list.addProperty("etag", Integer.toHexString(tabs.toString().hashCode()));
            list.add("data", tabs);
            return list;
        });
        // HomeService.getNewHomeNewIndicesList: a channel's modules, goods filled in from the catalogue
        s.get("/shop/index/newIndices", c -> {
            JsonArray modules = new JsonArray();
            for (JsonElement e : channel(st, c.param("channel_id")).getAsJsonArray("modules")) {
                modules.add(module(c, e.getAsJsonObject().deepCopy()));
            }
            return modules;
        });
        // HomeService.getNewHomeGoodsList: one page of a tab grid's category
        s.get("/shop/index/getCatGoods", c -> {
            String category = c.param("category_id");
            int size = Integer.parseInt(c.param("pageNum"));
            List<JsonObject> goods = goods(st, g -> category.equals(str(g, "category")));
            JsonObject page = page(goods.size(), size, Integer.parseInt(c.param("pageIndex")));
            JsonArray list = new JsonArray();
            for (JsonObject g : slice(goods, page, size)) {
                list.add(productItem(st, g));
            }
            JsonObject result = new JsonObject();
            result.add("goodsList", list);
            result.add("page", page);
            result.addProperty("pageSize", size);
            result.add("totalPage", page.get("total_page"));
            return result;
        });
        s.get("/shop/index/getNavigationBar", c -> home(st).get("navigation"));
        // in seconds
        s.get("/shop/index/getServerTime", c -> {
            JsonObject time = new JsonObject();
            time.addProperty("nowTime", System.currentTimeMillis() / 1000);
            return time;
        });
        s.get("/shop/promotion/getTagList", c -> home(st).get("discoverTags"));
        s.get("/shop/promotion/category", c -> home(st).get("groupBuyCategories"));
        s.get("/shop/promotion/getGroupBanner", c -> home(st).get("groupBuyBanners"));
        s.get("/shop/promotion/getFlashSaleBanner", c -> home(st).get("flashSaleBanners"));
        // PromotionService.reqPieceSaleListInfo: category 0 is all group buys
        s.get("/shop/promotion/getGroupBuyItem", c -> {
            String category = c.param("category_id");
            List<JsonObject> buys = new ArrayList<>();
            for (JsonElement e : home(st).getAsJsonArray("groupBuys")) {
                if ("0".equals(category) || category.equals(str(e.getAsJsonObject(), "categoryId"))) {
                    buys.add(e.getAsJsonObject());
                }
            }
            int size = Integer.parseInt(c.param("pageSize"));
            JsonObject page = page(buys.size(), size, Integer.parseInt(c.param("page")));
            JsonArray items = new JsonArray();
            for (JsonObject buy : slice(buys, page, size)) {
                JsonObject g = good(st, str(buy, "itemId"));
                JsonObject item = new JsonObject();
                item.addProperty("item_id", Integer.parseInt(str(g, "id")));
                item.add("title", g.get("title"));
                item.add("price", g.get("price"));
                item.add("group_price", buy.get("groupPrice"));
                item.add("group_person", buy.get("groupPerson"));
                item.add("primary_image", g.get("imgSrc"));
                item.add("store", g.get("store"));
                item.add("group_type", buy.get("groupType"));
                item.add("shop_attr", g.get("shopAttr"));
                item.add("is_coming", buy.get("isComing"));
                item.addProperty("is_fav", favourite(c, str(g, "id")) ? "1" : "0");
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            result.add("page", page);
            return result;
        });
        // PromotionService.reqSpecialSaleInfo: the sessions, "present" while now lies between start and end
        s.get("/shop/promotion/getFlashSaleTime", c -> {
            JsonObject summary = new JsonObject();
            JsonArray sessions = new JsonArray();
            for (JsonElement e : home(st).getAsJsonArray("flashSales")) {
                JsonObject fs = e.getAsJsonObject();
                long start = hoursFromNow(fs, "startHours"), end = hoursFromNow(fs, "endHours");
                JsonObject session = new JsonObject();
                session.add("id", fs.get("id"));
                session.add("promotion_id", fs.get("id"));
                session.add("name", fs.get("name"));
                session.addProperty("start_time", new SimpleDateFormat(TIME).format(new Date(start)));
                session.addProperty("end_time", new SimpleDateFormat(TIME).format(new Date(end)));
                session.addProperty("display_time", new SimpleDateFormat("HH:mm").format(new Date(start)));
                session.addProperty("status", flashSaleStatus(start, end));
                if ("present".equals(session.get("status").getAsString())) {
                    summary.add("ongoing", fs.get("id"));
                }
                sessions.add(session);
            }
            summary.add("flash_sale", sessions);
            return summary;
        });
        // PromotionService.reqSpecialSaleListInfo: one session's goods
        s.get("/shop/promotion/getFlashSaleItem", c -> {
            JsonObject fs = null;
            for (JsonElement e : home(st).getAsJsonArray("flashSales")) {
                if (str(e.getAsJsonObject(), "id").equals(c.param("promotion_id"))) {
                    fs = e.getAsJsonObject();
                }
            }
            if (fs == null) {
                throw new MallServer.Refused("404", "活动不存在");
            }
            String status = flashSaleStatus(hoursFromNow(fs, "startHours"), hoursFromNow(fs, "endHours"));
            List<JsonObject> sales = new ArrayList<>();
            for (JsonElement e : fs.getAsJsonArray("items")) {
                sales.add(e.getAsJsonObject());
            }
            int size = Integer.parseInt(c.param("page_size"));
            JsonObject page = page(sales.size(), size, Integer.parseInt(c.param("page")));
            JsonArray items = new JsonArray();
            for (JsonObject sale : slice(sales, page, size)) {
                JsonObject g = good(st, str(sale, "itemId"));
                JsonObject item = new JsonObject();
                item.addProperty("promotion_id", Integer.parseInt(str(fs, "id")));
                item.addProperty("item_id", Integer.parseInt(str(g, "id")));
                item.add("title", g.get("title"));
                item.addProperty("status", status);
                item.add("market_price", g.get("originPrice"));
                item.add("price", sale.get("price"));
                item.add("primary_image", g.get("imgSrc"));
                item.add("store", sale.get("store"));
                item.add("promotion_tag", sale.get("tags"));
                item.addProperty("is_faved", favourite(c, str(g, "id")) ? "1" : "0");
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("page", page);
            result.addProperty("total_count", sales.size());
            result.add("items", items);
            return result;
        });
        // UserApi: favourites of the logged-in user
        s.route("POST", "/shop/user/saveItemCollection", c -> collection(c, true));
        s.get("/shop/user/removeItemCollection", c -> collection(c, false));
    }

    private static JsonObject home(State st) {
        return st.seed("home").getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject channel(State st, String id) {
        for (JsonElement e : home(st).getAsJsonArray("channels")) {
            if (str(e.getAsJsonObject(), "channelId").equals(id) && e.getAsJsonObject().has("modules")) {
                return e.getAsJsonObject();
            }
        }
        throw new MallServer.Refused("404", "频道不存在");
    }

    private static List<JsonObject> goods(State st, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : home(st).getAsJsonArray("goods")) {
            if (which.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject good(State st, String id) {
        List<JsonObject> found = goods(st, g -> str(g, "id").equals(id));
        if (found.isEmpty()) {
            throw new MallServer.Refused("404", "商品不存在: " + id);
        }
        return found.get(0);
    }

    /** The paging of {@code count} entries at {@code size} a page, as the app reads it. */
    static JsonObject page(int count, int size, int current) {
        JsonObject page = new JsonObject();
        page.addProperty("total_page", Math.max(1, (count + size - 1) / size));
        page.addProperty("current_page", current);
        return page;
    }

    private static List<JsonObject> slice(List<JsonObject> all, JsonObject page, int size) {
        int from = Math.min(all.size(), (page.get("current_page").getAsInt() - 1) * size);
        return all.subList(Math.max(0, from), Math.min(all.size(), Math.max(0, from) + size));
    }

    /** A catalogue entry as a module's item: its picture, prices, link, stock. */
    private static JsonObject productItem(State st, JsonObject g) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"title", "imgSrc", "price", "originPrice", "repository", "activityTag"}) {
            if (g.has(key)) {
                item.add(key, g.get(key));
            }
        }
        item.addProperty("link", str(home(st), "itemLink") + str(g, "id"));
        item.addProperty("soldOut", g.get("store").getAsInt() == 0);
        return item;
    }

    /**
     * A module with its goods: {@code goods} (catalogue ids) become its items; a single item takes the
     * goods' own fields and the user's favourite flag; {@code endHours} becomes the end date; a tab grid
     * gets the first page of its first tab.
     */
    private static JsonObject module(Call c, JsonObject m) {
        State st = c.state;
        if (m.has("goods")) {
            JsonArray items = new JsonArray();
            for (JsonElement id : m.getAsJsonArray("goods")) {
                items.add(productItem(st, good(st, id.getAsString())));
            }
            m.remove("goods");
            m.add("items", items);
        }
        if (m.has("itemId")) {
            JsonObject g = good(st, str(m, "itemId"));
            JsonObject item = productItem(st, g);
            for (String key : item.keySet()) {
                m.add(key, item.get(key));
            }
            m.addProperty("shareUrl", str(m, "link"));
            m.add("country", g.get("country"));
            m.addProperty("collected", favourite(c, str(g, "id")));
        }
        if (m.has("endHours")) {
            m.addProperty("endDate", new SimpleDateFormat(TIME).format(new Date(hoursFromNow(m, "endHours"))));
        }
        if (m.has("categories")) {
            String first = str(m.getAsJsonArray("categories").get(0).getAsJsonObject(), "query");
            List<JsonObject> goods = goods(st, g -> first.equals(str(g, "category")));
            int size = m.get("pageSize").getAsInt();
            JsonObject page = page(goods.size(), size, 1);
            JsonArray items = new JsonArray();
            for (JsonObject g : slice(goods, page, size)) {
                items.add(productItem(st, g));
            }
            m.add("items", items);
            m.add("totalPage", page.get("total_page"));
        }
        return m;
    }

    private static long hoursFromNow(JsonObject o, String key) {
        return System.currentTimeMillis() + (long) (o.get(key).getAsDouble() * 3600000L);
    }

    static String flashSaleStatus(long start, long end) {
        long now = System.currentTimeMillis();
        return now < start ? "future" : now < end ? "present" : "past";
    }

    private static Set<String> favourites(State.User u) {
        return u.data("favourites", LinkedHashSet::new);
    }

    private static boolean favourite(Call c, String itemId) {
        State.User u = c.userOrNull();
        return u != null && favourites(u).contains(itemId);
    }

    private static JsonObject collection(Call c, boolean add) {
        String itemId = c.param("item_id");
        good(c.state, itemId);
        Set<String> favourites = favourites(c.user());
        if (add) {
            favourites.add(itemId);
        } else {
            favourites.remove(itemId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", "success");
        JsonObject collection = new JsonObject();
        collection.addProperty("collection_id", Integer.parseInt(itemId));
        JsonObject response = new JsonObject();
        response.add("collection", result);
        response.add("item_collection", collection);
        return response;
    }
}
