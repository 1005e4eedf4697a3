/*
 * Sums of the order's discounts by kind, each a double that is 0.0 when its key is missing.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderDiscountBean {
    @SerializedName("promotion")//订单总优惠
    public double promotion;
    @SerializedName("coupon")
    public double coupon;
    @SerializedName("hb")//红包优惠
    public double hb;
    @SerializedName("vip")//VIP优惠
    public double vip;

}
