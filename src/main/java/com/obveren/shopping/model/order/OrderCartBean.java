/*
 * Splits the order's goods into two lists, disabled and enabled, both holding the same
 * OrderGoodsBean type.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 *
 * 可用和不可用的商品
 *
 */

public class OrderCartBean {
    @SerializedName("disabled_goods")
    public List<OrderGoodsBean> disabledGoods;
    @SerializedName("enabled_goods")
    public List<OrderGoodsBean> enabledGoods;
}
