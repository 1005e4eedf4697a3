/*
 * Holds an order's money breakdown as doubles: total, payment, postage, tax and four kinds of
 * discount.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * Description：金额的Bean
 */

public class OrderDetailAmountBean {
    @SerializedName("total_fee")//totalFee
    public double totalFee;
    @SerializedName("payment")//金额
    public double payment;
    @SerializedName("post_fee")//邮费
    public double postFee;
    @SerializedName("tax_fee")//税费
    public double taxFee;
    @SerializedName("promotion")//满减优惠
    public double promotion;
    @SerializedName("vip")//vip优惠
    public double vip;
    @SerializedName("coupon")//优惠券优惠
    public double coupon;
    @SerializedName("hb")//红包优惠
    public double hb;
    public String memo;

}
