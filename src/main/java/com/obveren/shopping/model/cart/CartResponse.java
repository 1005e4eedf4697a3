/*
 * Top level of a cart response: the total count, the carts grouped per shop, and the lines that
 * cannot be bought, as CartItem.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResponse {
    @SerializedName("count_cart")
    public int goodsCount;
    @SerializedName("shop_cart")
    public List<ShopCart> shopCarts;
    @SerializedName("unable")
    public List<CartItem> unableItems;
}
