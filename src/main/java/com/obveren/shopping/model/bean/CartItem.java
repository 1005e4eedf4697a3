/*
 * Models one shopping-cart line. Gson parses most of its fields from snake_case keys, and nested
 * types hold stock counts, business price rules, gifts and promotion details. Fields without
 * @SerializedName hold state such as selection, editing, ordering and expansion. The one
 * constructor sets nine fields for building items in code. Because there is no no-arg constructor,
 * Gson creates parsed instances without running any constructor, so every field missing from the
 * JSON keeps its Java default of 0, false or null.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CartItem {

    /**
     * Example: new CartItem(3, 42, img, title, spec, 9.9, 2, 10, true) leaves cartId 0 and checked
     * 0, and leaves marks, store, promotion and gifts null, so code reading those must handle
     * null.
     */
    public CartItem(int shopId, int itemId, String imageDefaultId, String title,
                    String specInfo, double price, int quantity,
                    int stockLimit, boolean inStock) {
        this.shopId = shopId;
        this.itemId = itemId;
        this.imageDefaultId = imageDefaultId;
        this.title = title;
        this.specInfo = specInfo;
        this.price = price;
        this.quantity = quantity;
        this.stockLimit = stockLimit;
        this.inStock = inStock;
    }

    /**
     * Stock counts come from the total, real and freeze keys; the class does not derive any one of
     * them from the others.
     */
    public static class StoreStock {
        @SerializedName("total")
        public int totalCount;

        @SerializedName("real")
        public int realCount;

        @SerializedName("freeze")
        public int frozenCount;
    }

    /**
     * Business pricing holds a string-to-string rules map and keeps the sell price as text, unlike
     * the double price on the line.
     */
    public static class SellPriceInfo {
        @SerializedName("rules")
        public HashMap<String, String> rules;

        @SerializedName("sell_price")
        public String sellPrice;
    }

    public static class MarkInfo {
        @SerializedName("business")
        public SellPriceInfo business;
    }

    /**
     * is_gray is read as an int, not a boolean, and sell_price stays a string.
     */
    public static class GiftItem {
        @SerializedName("is_gray")
        public int gray;

        @SerializedName("item_id")
        public int itemId;

        @SerializedName("title")
        public String title;

        @SerializedName("spec_info")
        public String specInfo;

        @SerializedName("primary_image")
        public String primaryImage;

        @SerializedName("sell_price")
        public String sellPrice;

        @SerializedName("store")
        public int store;

        @SerializedName("gift_num")
        public int giftNum;
    }

    /**
     * Read from the promotion key; its start and end times are separate from the line's own
     * unannotated startTime and endTime.
     */
    public static class PromotionInfo {

        @SerializedName("promotion_type")
        public String promotionType;

        @SerializedName("promotion_price")
        public double promotionPrice;

        @SerializedName("start_time")
        public long startTime;

        @SerializedName("end_time")
        public long endTime;

        @SerializedName("real_store")
        public int realStore;

        @SerializedName("user_buy_limit")
        public int userBuyLimit;

        @SerializedName("user_buy_count")
        public int userBuyCount;

        @SerializedName("promotion_tag")
        public String promotionTag;

        @SerializedName("in_promotion_time")
        public boolean inPromotionTime;

    }


    public String label;

    public int position;

    @SerializedName("cart_id")
    public int cartId;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("user_ident")
    public String userIdent;

    @SerializedName("obj_type")
    public String objType;

    @SerializedName("repo_id")
    public int repoId;

    @SerializedName("repo_name")
    public String repoName;

    @SerializedName("item_id")
    public int itemId;

    @SerializedName("title")
    public String title;

    @SerializedName("shop_id")
    public int shopId;

    @SerializedName("obj_ident")
    public String objIdent;

    @SerializedName("sku_id")
    public int skuId;

    @SerializedName("good_type")
    public String goodType;

    @SerializedName("market_price")
    public double marketPrice;

    /**
     * price is the one the constructor sets; market_price and cart_price come only from JSON.
     */
    @SerializedName("price")
    public double price;

    @SerializedName("cart_price")
    public double cartPrice;

    public CartTotal subtotal;

    public CartTotal discountedPrice;

    @SerializedName("quantity")
    public int quantity;

    /**
     * is_checked, valid, is_del and is_gray are ints, so the JSON must carry numbers; a JSON true
     * or false fails to parse into them.
     */
    @SerializedName("is_checked")
    public int checked;

    @SerializedName("modified_time")
    public long modifiedTime;

    @SerializedName("created_time")
    public long createdTime;

    @SerializedName("type")
    public String type;

    @SerializedName("valid")
    public int valid;

    @SerializedName("is_del")
    public int deleted;

    @SerializedName("parent_id")
    public int parentId;

    /**
     * Typed as Object, so Gson picks the runtime type from the JSON: a number such as 7 arrives as
     * the Double 7.0, an object as a map and an array as a list.
     */
    @SerializedName("package_id")
    public Object packageId;

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("art_no")
    public String artNo;

    /**
     * Gets the same Object handling as packageId, so cast it only after checking the runtime type.
     */
    @SerializedName("params")
    public Object params;

    @SerializedName("weight")
    public double weight;

    public String text;

    @SerializedName("show_business_text")
    public String showBusinessText;

    @SerializedName("show_business")
    public boolean showBusiness;

    @SerializedName("unable_text")
    public String unableText;

    @SerializedName("is_gray")
    public int gray;

    @SerializedName("marks")
    public MarkInfo marks;

    @SerializedName("no_store")
    public boolean noStore;

    @SerializedName("store_enough")
    public boolean storeEnough;

    @SerializedName("gifts")
    public List<GiftItem> gifts;

    @SerializedName("tax_rate")
    public String taxRate;

    public String notice;

    @SerializedName("image_default_id")
    public String imageDefaultId;

    @SerializedName("spec_info")
    public String specInfo;

    @SerializedName("tax")
    public String tax;

    @SerializedName("status")
    public String status;

    @SerializedName("store")
    public StoreStock store;

    @SerializedName("promotion")
    public PromotionInfo promotion;

    @SerializedName("promotion_id")
    public int promotionId;

    public List<CartResponse.CartShop.CartActivity> promotionTags;

    @SerializedName("in_promotion_time")
    public boolean inPromotionTime;

    @SerializedName("selected_promotion")
    public String selectedPromotion;

    public String description;

    public List<String> tipList;

    /**
     * Set by the constructor together with stockLimit; noStore, storeEnough and outOfStock are
     * separate flags that the class never keeps in step with it.
     */
    public boolean inStock;
    public int minBuy;
    public int maxBuy;
    public int stockLimit;
    public boolean outOfStock;
    public int level;
    public String remark;
    public boolean loaded;

    public boolean editable;
    public boolean selected;

    public int count;

    public int index;

    public boolean available;

    /**
     * Matches the Java default, so parsed instances also start collapsed even though no
     * initializer runs.
     */
    public boolean expanded = false;

    public long timestamp;

    public boolean virtual;

    public long startTime;

    public long endTime;

    public boolean fresh;

    public int rank;

    public String brand;

    public boolean pinned;

    public String source;

    public long lastUpdated;

    public String subtitle;

    public String color;

    public String size;

    public int sortOrder;


}
