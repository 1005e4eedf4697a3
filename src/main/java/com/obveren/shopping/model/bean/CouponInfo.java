/*
 * Holds a coupon code, an order, an offline flag, and used and unused red-packet codes.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {

    @SerializedName("redPacketCode")
    public RedPacketInfo redPacket;

    /**
     * Both lists start empty, so a missing key leaves an empty list rather than null, because Gson
     * uses the implicit no-arg constructor.
     */
    public static class RedPacketInfo {

        @SerializedName("used")
        public List<String> used = new ArrayList<>();

        @SerializedName("unused")
        public List<String> unused = new ArrayList<>();
    }

    @SerializedName("couponCode")
    public String couponCode;

    @SerializedName("order")
    public OrderModel order;

    @SerializedName("showOffline")
    public boolean showOffline;

}
