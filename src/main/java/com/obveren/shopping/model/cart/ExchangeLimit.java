/*
 * Exchange-buy limits from PromotionRules, both kept as strings read from "exchange_full" and
 * "exchange_count".
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class ExchangeLimit {
    @SerializedName("exchange_full")
    public String exchangeFull;
    @SerializedName("exchange_count")
    public String exchangeCount;
}
