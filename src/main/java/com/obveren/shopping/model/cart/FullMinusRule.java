/*
 * One full-minus tier that pairs a deduct amount with a limit amount, both kept as strings.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class FullMinusRule {
    @SerializedName("deduct_money")
    public String deductMoney;
    @SerializedName("limit_money")
    public String limitMoney;
}
