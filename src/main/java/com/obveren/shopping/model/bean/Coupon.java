/*
 * Models one coupon as Gson reads it: identity, value and spend threshold, obtain and use windows,
 * scope limits, per-user counts, and a nested alias and usage text. Only visible lacks
 * @SerializedName.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("coupon_id")
    public int couponId;

    @SerializedName("coupon_name")
    public String couponName;

    @SerializedName("coupon_code")
    public String couponCode;

    @SerializedName("price")
    public double price;

    @SerializedName("market_price")
    public double marketPrice;

    /**
     * deductMoney, limitMoney and price are doubles, while issetLimitMoney is a separate boolean;
     * the class does not tie limitMoney to that flag.
     */
    @SerializedName("deduct_money")
    public double deductMoney;

    @SerializedName("limit_money")
    public double limitMoney;

    @SerializedName("isset_limit_money")
    public boolean issetLimitMoney;

    @SerializedName("exchange_code")
    public String exchangeCode;

    @SerializedName("send_quantity")
    public int sendQuantity;

    @SerializedName("user_obtain_limit")
    public int userObtainLimit;

    /**
     * The use and obtain windows are longs, but used_time is read as an int, so a value beyond the
     * int range fails to parse.
     */
    @SerializedName("use_start_time")
    public long useStartTime;

    @SerializedName("use_end_time")
    public long useEndTime;

    @SerializedName("obtain_start_time")
    public long obtainStartTime;

    @SerializedName("obtain_end_time")
    public long obtainEndTime;

    @SerializedName("used_platform")
    public String usedPlatform;

    @SerializedName("used_shop_type")
    public String usedShopType;

    @SerializedName("used_category")
    public String usedCategory;

    @SerializedName("used_brand")
    public String usedBrand;

    @SerializedName("created_time")
    public long createdTime;

    @SerializedName("status")
    public int status;

    @SerializedName("promotion_tag")
    public String promotionTag;

    @SerializedName("plat_coupon_id")
    public int platCouponId;

    @SerializedName("used_time")
    public int usedTime;

    @SerializedName("show_entrance")
    public int showEntrance;

    @SerializedName("shop_id")
    public int shopId;

    @SerializedName("item_id")
    public int itemId;

    @SerializedName("shop_name")
    public String shopName;

    @SerializedName("shop_attr")
    public String shopAttr;

    @SerializedName("coupon_type")
    public int couponType;

    @SerializedName("user_obtain_quantity")
    public int userObtainQuantity;

    @SerializedName("user_used_quantity")
    public int userUsedQuantity;

    @SerializedName("rules")
    public CouponRule rules;

    /**
     * is_valid arrives as a string, while is_dealed and is_selected are ints, so checks on them
     * differ in type.
     */
    @SerializedName("is_valid")
    public String valid;

    @SerializedName("is_dealed")
    public int dealed;

    @SerializedName("is_selected")
    public int selected;

    public boolean visible;

    /**
     * Holds the alias and usage text for the coupon; the rules field is null when its key is
     * absent.
     */
    public static class CouponRule {

        @SerializedName("coupon_alias")
        public String couponAlias;

        @SerializedName("used_text")
        public String usedText;


    }


}
