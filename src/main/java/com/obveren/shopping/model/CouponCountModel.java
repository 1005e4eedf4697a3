/*
 * Holds the coupon count read from the "coupon_count" key.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CouponCountModel {
    @SerializedName("coupon_count")
    public int couponCount;
}
