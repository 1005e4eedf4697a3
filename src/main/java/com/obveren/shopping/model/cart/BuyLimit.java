/*
 * Holds a per-user buy limit, kept as text rather than as a parsed number.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class BuyLimit {
    @SerializedName("user_buy_limit")
    public String userBuyLimit;
}
