/*
 * Represents one page of coupons from JSON, with the page position, valid and invalid counts, a
 * rule text and the server's current time. Each Coupon holds its amounts, limits, time windows and
 * scope fields, and may carry CouponRecord entries. All types are plain public fields that Gson
 * fills; none has logic.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * validCount and invalidCount are read as sent and are not derived from the size of data.
 */
public class CouponPacket {
    @SerializedName("current_time")
    public long currentTime;
    @SerializedName("data")
    public List<Coupon> data;
    @SerializedName("invalid_count")
    public int invalidCount;
    @SerializedName("packet_rule")
    public String packetRule;
    @SerializedName("pagers")
    public Pager pagers;
    @SerializedName("valid_count")
    public int validCount;

    /**
     * Fields typed Object (arguments, tid, usedBrand, usedCategory) take whatever JSON shape
     * arrives. Gson turns an object into a map, an array into a list, a string into a String and a
     * number into a Double, so readers must check the runtime type. Time fields are mixed:
     * created, expire, obtain and used times are int while use start and end times are long.
     * isValid is a String whereas the other flags are int.
     */
    public static class Coupon {
        @SerializedName("arguments")
        public Object arguments;
        @SerializedName("coupon_id")
        public int couponId;
        @SerializedName("coupon_name")
        public String couponName;
        @SerializedName("coupon_type")
        public int couponType;
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("deduct_money")
        public int deductMoney;
        @SerializedName("expire_time")
        public int expireTime;
        @SerializedName("exchange_code")
        public String exchangeCode;
        @SerializedName("is_dealed")
        public int isDealed;
        @SerializedName("is_selected")
        public int isSelected;
        @SerializedName("is_valid")
        public String isValid;
        @SerializedName("limit_money")
        public int limitMoney;
        @SerializedName("obtain_end_time")
        public int obtainEndTime;
        @SerializedName("obtain_start_time")
        public int obtainStartTime;
        @SerializedName("packet_status_text")
        public String packetStatusText;
        @SerializedName("plat_coupon_id")
        public int platCouponId;
        @SerializedName("promotion_tag")
        public String promotionTag;
        @SerializedName("records")
        public List<CouponRecord> records;
        @SerializedName("rules")
        public String rules;
        @SerializedName("send_quantity")
        public int sendQuantity;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("show_entrance")
        public int showEntrance;
        @SerializedName("status")
        public int status;
        @SerializedName("tid")
        public Object tid;
        @SerializedName("use_end_time")
        public long useEndTime;
        @SerializedName("use_start_time")
        public long useStartTime;
        @SerializedName("used_brand")
        public Object usedBrand;
        @SerializedName("used_category")
        public Object usedCategory;
        @SerializedName("used_item_type")
        public String usedItemType;
        @SerializedName("used_platform")
        public String usedPlatform;
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("used_time")
        public int usedTime;
        @SerializedName("user_obtain_limit")
        public int userObtainLimit;
        @SerializedName("user_obtain_quantity")
        public int userObtainQuantity;
        @SerializedName("user_used_quantity")
        public int userUsedQuantity;
    }

    /**
     * Each record's tid is a String, unlike Coupon.tid, which is an Object.
     */
    public static class CouponRecord {
        @SerializedName("cancel_time")
        public long cancelTime;
        @SerializedName("expire_time")
        public long expireTime;
        @SerializedName("tid")
        public String tid;
        @SerializedName("used_time")
        public long usedTime;
    }

    /**
     * count and current come straight from the server; no bounds are checked.
     */
    public static class Pager {
        @SerializedName("count")
        public int count;
        @SerializedName("current")
        public int current;
    }
}
