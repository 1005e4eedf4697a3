/*
 * Says whether the price changed and carries the order id from "order_id", stored as orderNo.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class OrderPriceChangeModel {

    @SerializedName("is_price_changed")
    public boolean priceChanged;

    @SerializedName("order_id")
    public String orderNo;
}
