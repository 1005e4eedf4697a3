/*
 * Links a cart line to a promotion by id, with a role and a type string. The role and type
 * constants are plain strings for comparison, and Gson ignores them because they are static.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class PromotionRef {
    @SerializedName("promotion_id")
    public String promotionId;
    @SerializedName("role")
    public String role;
    @SerializedName("type")
    public String type;
    public static final String EXCHANGE_GOOD = "exchange_good";
    public static final String MAIN_GOOD = "main_good";
    public static final String FLASH_SALE = "FlashSale";
    public static final String DIRECT_REDUCTION = "DirectReduction";
    public static final String GROUP_BUY = "GroupBuy";
    public static final String SEC_KILL = "SecKill";
    public static final String GIFT_BUY = "GiftBuy";
    /**
     * These names also appear in ShopPromotion with the same text, as does EXCHANGE_BUY.
     */
    public static final String FULL_MINUS = "FullMinus";
    public static final String FULL_DISCOUNT = "FullDiscount";
    public static final String OPTION_BUY = "OptionBuy";
    public static final String EXCHANGE_BUY = "ExchangeBuy";
}
