/*
 * Promotion attached to a cart line, read under CartGoods' single and gift-buy keys, with its tier
 * details held in rules. Times, counts and flags all stay strings, so any comparison needs parsing
 * first.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotion {
    @SerializedName("priority")
    public String priority;
    @SerializedName("price")
    public String price;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("gifts")
    public List<GiftGoods> gifts;
    @SerializedName("store")
    public String store;
    @SerializedName("purchased_quantity")
    public String purchasedQuantity;
    @SerializedName("type")
    public String type;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("name")
    public String name;
    @SerializedName("store_id")
    public String storeId;
    @SerializedName("end_time")
    public String endTime;
    /**
     * isGroup is text rather than a boolean, so callers must compare the server's string.
     */
    @SerializedName("is_group")
    public String isGroup;
    @SerializedName("release_time")
    public String releaseTime;
    @SerializedName("rules")
    public PromotionRules rules;
    @SerializedName("single_promotion_id")
    public String singlePromotionId;
    @SerializedName("cart_id")
    public String cartId;
    @SerializedName("user_buy_limit")
    public String userBuyLimit;

    /**
     * Gson skips these static type names. They have the same text as the constants of the same
     * names in PromotionRef and can be compared with type.
     */
    public static final String FLASH_SALE = "FlashSale";
    public static final String DIRECT_REDUCTION = "DirectReduction";
    public static final String GROUP_BUY = "GroupBuy";
    public static final String SEC_KILL = "SecKill";
    public static final String GIFT_BUY = "GiftBuy";
    public static final String EXCHANGE_BUY = "ExchangeBuy";
}
