/*
 * Describes one coupon or red packet entry: its code, ids, amount as text, and whether it is used
 * and enabled. OrderPriceBean uses this type for its red packet list.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * 优惠券模块
 */


public class OrderCouponBean {
    @SerializedName("code")
    public String code;//优惠券代码
    @SerializedName("coupon_id")
    public String couponId;//优惠券id
    @SerializedName("coupon_type")
    public String couponType;//优惠券类别id
    @SerializedName("coupon_money")
    public String couponMoney;//优惠券金额
    @SerializedName("is_used")
    public boolean isUsed;//是否使用
    @SerializedName("is_enable")
    public boolean isEnable;//是否可用

}
