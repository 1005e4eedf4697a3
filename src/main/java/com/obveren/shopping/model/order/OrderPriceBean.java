/*
 * Price result holding the amounts, a red packet list of OrderCouponBean entries read from
 * "hbList", and a cart ticket string.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPriceBean {
    /**
     * Uses OrderConformAmountBean, not OrderDetailAmountBean.
     */
    @SerializedName("amounts")
    public OrderConformAmountBean amount;
    @SerializedName("hbList")
    public List<OrderCouponBean> redPackets;//红包列表
    @SerializedName("cartTicket")
    public String cartTicket;
}
