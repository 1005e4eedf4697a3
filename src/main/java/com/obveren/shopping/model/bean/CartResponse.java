/*
 * Models a cart response from JSON. Valid entries arrive grouped by shop, and each shop carries
 * its own CartTotal and a list of promotion activities that in turn list their items. Invalid
 * entries come as one flat CartItem list outside any shop. Everything is a public field filled by
 * Gson, with no logic or shared state.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys absent from the JSON keep their Java defaults, so both lists can be null rather than empty.
 */
public class CartResponse {
    @SerializedName("current_time")
    public long currentTime;
    @SerializedName("cartCountLimit")
    public int cartCountLimit;
    @SerializedName("valid_items")
    public List<CartShop> validItems;
    @SerializedName("invalid_items")
    public List<CartItem> invalidItems;

    /**
     * One shop's block in the valid part of the cart; totalCart holds the shop-level sums.
     */
    public static class CartShop {
        @SerializedName("over_buy_limit")
        public int overBuyLimit;
        @SerializedName("shop_alias_name")
        public String shopAliasName;
        @SerializedName("shop_open_state")
        public String shopOpenState;
        @SerializedName("coupon_entrance")
        public boolean couponEntrance;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("shop_type")
        public String shopType;
        @SerializedName("shop_icon")
        public String shopIcon;
        @SerializedName("shop_attr")
        public String shopAttr;
        @SerializedName("sort_time")
        public int sortTime;
        @SerializedName("totalCart")
        public CartTotal totalCart;
        @SerializedName("activity")
        public List<CartActivity> activity;

        /**
         * A promotion group within a shop; total holds the sums for this group alone, and items
         * and subItems are kept as separate lists.
         */
        public static class CartActivity {
            @SerializedName("group_time")
            public int groupTime;
            @SerializedName("is_satisfied")
            public boolean isSatisfied;
            @SerializedName("name")
            public String name;
            @SerializedName("no_cap_show")
            public int noCapShow;
            @SerializedName("tag")
            public String tag;
            @SerializedName("total")
            public CartTotal total;
            @SerializedName("type")
            public String type;
            @SerializedName("items")
            public List<CartItem> items;
            @SerializedName("subItems")
            public List<CartItem> subItems;
            @SerializedName("rule")
            public List<String> rule;
            @SerializedName("activityUrl")
            public String activityUrl;
            @SerializedName("promotion_id")
            public int promotionId;
        }
    }
}
