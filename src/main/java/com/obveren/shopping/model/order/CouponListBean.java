/*
 * Gson target for three coupon lists: red packets, usable coupons and unusable coupons, each under
 * its own key; a missing key leaves its list null.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.model.RedPacketsBean;

import java.util.List;

public class CouponListBean {
    @SerializedName("red_packets")
    public List<RedPacketsBean> redPackets;
    @SerializedName("usable_coupons")
    public List<CouponsBean> coupons;
    @SerializedName("unusable_coupons")
    public List<CouponsBean> unusableCoupons;
}
