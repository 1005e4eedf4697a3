package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys match the promotion type strings. Tiered rules come as lists and the others as single
 * objects.
 */
public class PromotionRules {
    @SerializedName("FullMinus")
    public List<FullMinusRule> fullMinus;
    @SerializedName("FullDiscount")
    public List<FullDiscountRule> fullDiscount;
    @SerializedName("OptionBuy")
    public OptionBuyRule optionBuy;
    @SerializedName("ExchangeBuy")
    public ExchangeLimit exchangeBuy;
    /**
     * String flag, kept as text.
     */
    @SerializedName("has_high_limit")
    public String hasHighLimit;
    @SerializedName("FlashSale")
    public BuyLimit flashSale;
    @SerializedName("SecKill")
    public BuyLimit secKill;
}
