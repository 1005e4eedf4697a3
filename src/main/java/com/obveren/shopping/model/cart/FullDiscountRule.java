/*
 * One full-discount tier, a percent with its threshold, both kept as strings.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class FullDiscountRule {
    @SerializedName("percent")
    public String percent;
    @SerializedName("full")
    public String full;
}
