/*
 * Gson reads coupons into three lists, chosen by the JSON key each arrives under: enabled, expired
 * and used. All three lists hold CouponItem entries of the same shape.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponGroupModel {

    @SerializedName("enableCouponList")
    public List<CouponItem> enableCoupons;
    @SerializedName("expireCouponList")
    public List<CouponItem> expireCoupons;
    @SerializedName("usedCouponList")
    public List<CouponItem> usedCoupons;

    public static class CouponItem {
        @SerializedName("couponNumber")
        public String couponNumber;
        /**
         * Start and end times stay as the server's strings, and this class never parses them.
         */
        @SerializedName("startDateTime")
        public String startTime;
        @SerializedName("endDateTime")
        public String endTime;

        @SerializedName("name")
        public String name;
        /** The code shown to the cashier; empty until the coupon may be used. */
        @SerializedName("qrcode")
        public String qrcode;
    }
}
