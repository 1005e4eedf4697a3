/*
 * A promotion group inside a shop cart, holding the cart goods it covers, its rules and its
 * timing. description, note and tags have no @SerializedName, so Gson matches them by field name,
 * and description starts as "" rather than null.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopPromotion {
    @SerializedName("is_group")
    public String isGroup;
    public String description = "";
    @SerializedName("purchased_quantity")
    public String purchasedQuantity;
    public String note;
    @SerializedName("name")
    public String name;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("group_promotion_id")
    public String groupPromotionId;
    /**
     * tags has no initial value, so it stays null unless the JSON sends a "tags" key.
     */
    public List<String> tags;
    @SerializedName("price")
    public String price;
    @SerializedName("cart_list")
    public List<CartGoods> cartGoods;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("promotion_level_group_id")
    public String promotionLevelGroupId;
    @SerializedName("rules")
    public PromotionRules rules;
    @SerializedName("release_time")
    public String releaseTime;
    @SerializedName("priority")
    public String priority;
    /**
     * This field maps "cart_id" to a list of Integer, while CartGoods and Promotion read "cart_id"
     * as a single string.
     */
    @SerializedName("cart_id")
    public List<Integer> cartIds;
    @SerializedName("store_id")
    public String storeId;
    @SerializedName("store")
    public String store;
    @SerializedName("type")
    public String type;
    @SerializedName("activity_url")
    public String activityUrl;

    /**
     * Type names that Gson skips. COMMON appears only here, and the other four have the same text
     * as their namesakes in PromotionRef.
     */
    public static final String COMMON = "Common";
    public static final String FULL_MINUS = "FullMinus";
    public static final String FULL_DISCOUNT = "FullDiscount";
    public static final String OPTION_BUY = "OptionBuy";
    public static final String EXCHANGE_BUY = "ExchangeBuy";
}
