/*
 * Cart entry holding the id from "cart_id" and its count.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CartItemModel {

    @SerializedName("cart_id")
    public int cartId;
    @SerializedName("count")
    public int count;

}
