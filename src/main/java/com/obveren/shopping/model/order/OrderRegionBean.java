/*
 * One shop's section of an order: the shop info, that shop's amount and its goods list.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderRegionBean {
    @SerializedName("shopInfo")
    public ShopInfoBean shopInfo;//店铺信息
    @SerializedName("amount")
    public OrderConformAmountBean amount;//金额
    @SerializedName("goods")
    public List<OrderGoodsBean> goods;//商品列表
}
