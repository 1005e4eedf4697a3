/*
 * Coupon as Gson reads it. Every value, including the amounts and times, stays a string, so
 * callers must parse them before comparing or computing with them.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CouponModel{

    //优惠券id
    @SerializedName("coupon_id")
    public String couponId;
    //优惠券过期时间
    @SerializedName("expiry_date")
    public String expiryDate;
    //优惠券类型
    @SerializedName("coupon_type")
    public String couponType;
    //使用条件金额
    @SerializedName("limit_money")
    public String limitMoney;
    //优惠金额
    @SerializedName("deduct_money")
    public String deductMoney;
    @SerializedName("use_start_time")
    public String useStartTime;
    @SerializedName("use_end_time")
    public String useEndTime;
}
