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
     * String flag, kept as text: "0" means no upper limit, so a full-minus deduction repeats for
     * every threshold reached.
     */
    @SerializedName("has_high_limit")
    public String calcType;
    @SerializedName("FlashSale")
    public BuyLimit flashSale;
    @SerializedName("SecKill")
    public BuyLimit secKill;
    /** The item ids an exchange-buy promotion offers; without them there is nothing to pick. */
    @SerializedName("items")
    public List<String> items;
}
