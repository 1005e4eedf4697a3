package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * Amounts of order confirmation, for the whole order or for one shop's region. Amounts arrive as
 * decimal strings. shopId and buyerMessage are filled on the page: the shop the region belongs to
 * and the memo typed for it.
 */
public class OrderConformAmountBean {

    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("discountAmount")
    public String discountAmount;
    @SerializedName("vipDiscountAmount")
    public String vipDiscountAmount;
    @SerializedName("taxAmount")
    public String taxAmount;
    @SerializedName("freightAmount")
    public String freightAmount;
    @SerializedName("couponDiscount")
    public String couponDiscount;
    @SerializedName("goodsCount")
    public int goodsCount;
    public String shopId;
    public String buyerMessage;
}
