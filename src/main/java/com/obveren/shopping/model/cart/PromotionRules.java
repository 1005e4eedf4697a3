package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys match the promotion type strings. Tiered rules come as lists and the others as single
 * objects.
 */
public class PromotionRules {
    @SerializedName("FullMinus")
    public List<FullMinusRule> fullMinusRules;
    @SerializedName("FullDiscount")
    public List<FullDiscountRule> fullDiscountRules;
    @SerializedName("OptionBuy")
    public OptionBuyRule optionBuyRule;
    @SerializedName("ExchangeBuy")
    public ExchangeLimit exchangeLimit;
    /**
     * String flag, kept as text. "0": no ceiling, so FullMinus repeats its deduction (上不封顶).
     */
    @SerializedName("has_high_limit")
    public String calcType;
    @SerializedName("FlashSale")
    public BuyLimit flashSale;
    @SerializedName("SecKill")
    public BuyLimit secKill;
}
