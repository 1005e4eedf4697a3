/*
 * Option-buy rule that pairs an amount with a quantity, both kept as strings.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class OptionBuyRule {
    @SerializedName("amount")
    public String amount;
    @SerializedName("quantity")
    public String quantity;
}
