/*
 * One order item with quantity and ids as ints, unlike OrderGoodsBean's strings, plus extra
 * group-buy and promotion data; OrderConfirmBean reads a list of these.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * 商品
 */


public class OrderItemBean {
    @SerializedName("quantity")//数量
    public int quantity;
    @SerializedName("cart_id")
    public int cartId;
    @SerializedName("item_id")//商品ID
    public int itemId;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("extra")
    public OrderItemExtraBean extra;

}
