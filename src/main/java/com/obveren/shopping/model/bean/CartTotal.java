/*
 * Holds cart sums exactly as the server sends them: prices, discount, tax, bonded mail charge,
 * weight, and item counts split between personal and company buying.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Shared by CartShop.totalCart and CartActivity.total. Nothing here computes or cross-checks the
 * sums, such as whether the common and company prices add up to totalPrice.
 */
public class CartTotal {
    /**
     * 优惠后价格
     */
    @SerializedName("total_after_discount")
    public double totalAfterDiscount;
    /**
     * 保税商品总运费
     */
    @SerializedName("total_bonded_mail")
    public double totalBondedMail;
    /**
     * 当前商品总数
     */
    @SerializedName("total_cart_num")
    public int totalCartNum;
    /**
     * 折扣信息
     */
    @SerializedName("total_discount")
    public double totalDiscount;
    /**
     * 所有商品总件数
     */
    @SerializedName("total_num")
    public int totalNum;
    /**
     * 商品总价
     */
    @SerializedName("total_price")
    public double totalPrice;
    /**
     * 总关税
     */
    @SerializedName("total_tax")
    public double totalTax;
    /**
     * 总重量
     */
    @SerializedName("total_weight")
    public double totalWeight;
    /**
     * 个人购买时总件数
     */
    @SerializedName("total_buy_common")
    public int totalBuyCommon;
    /**
     * 公司购买时总件数
     */
    @SerializedName("total_buy_company")
    public int totalBuyCompany;
    /**
     * 个人购买时金额
     */
    @SerializedName("total_price_common")
    public double totalPriceCommon;
    /**
     * 公司购买时金额
     */
    @SerializedName("total_price_company")
    public double totalPriceCompany;
}
