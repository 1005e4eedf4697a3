/*
 * Holds one goods line from a shop promotion's cart list as Gson reads it, plus client-side
 * display state. Most server fields are strings, so quantities and prices need parsing before any
 * arithmetic, and only the market price is a double. Each line also carries two Promotion objects,
 * a minimum quantity rule and a list of business rules.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartGoods {
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("trade_type")
    public String tradeType;
    @SerializedName("cart_id")
    public String cartId;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("image")
    public String image;
    @SerializedName("sku_id")
    public String skuId;
    /**
     * This is the only numeric price in the class, and a missing key reads as 0.0.
     */
    @SerializedName("market_price")
    public double marketPrice;
    @SerializedName("is_deleted")
    public boolean deleted;
    @SerializedName("shelf_status")
    public String shelfStatus;
    @SerializedName("cart_price")
    public String cartPrice;
    @SerializedName("tax_rate")
    public String taxRate;
    @SerializedName("title")
    public String title;
    @SerializedName("platform")
    public String platform;
    @SerializedName("store")//剩余库存
    public String store;
    @SerializedName("cart_name_card_salesman_id")
    public String cartNameCardSalesmanId;
    @SerializedName("cart_commission_ucenter_id")
    public String cartCommissionUcenterId;
    @SerializedName("group_promotion_id")
    public String groupPromotionId;
    @SerializedName("price")
    public String price;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("spec_text")
    public String specText;
    /**
     * Null when the key is absent, so check it before reading type or quantity.
     */
    @SerializedName("minimum_quantity_rule")
    public MinimumQuantityRule minimumQuantityRule;
    @SerializedName("biz_rules")
    public List<BizRule> bizRules;
    @SerializedName("promotion_single")
    public Promotion singlePromotion;
    @SerializedName("promotion_gift_buy")
    public Promotion giftBuyPromotion;
    //额外数据
    public boolean selectable = true;
    public boolean visible = true;
    public String reason = "";
    public String hint = "";
    public boolean pending = false;
    public boolean enabled = true;
    /**
     * displayName, subtitle and badge have no initial value, so they stay null unless set or sent
     * under the same names.
     */
    public String displayName;
    public String subtitle;
    public String badge;
    /**
     * Gson skips static fields, so these constants are never read from or written to JSON, and
     * EXCHANGE_GOOD has the same text as PromotionRef.EXCHANGE_GOOD.
     */
    public static final String EXCHANGE_GOOD = "exchange_good";
    public static final String MAIN_EXCHANGE_GOOD = "main_exchange_good";

    /**
     * The value arrives under "amount" but is stored in the field quantity, as a string.
     */
    public static class MinimumQuantityRule {
        @SerializedName("type")
        public String type;
        @SerializedName("amount")
        public String quantity;
    }

    /**
     * Pairs a threshold with a sell price, both kept as strings.
     */
    public static class BizRule {
        @SerializedName("threshold")
        public String threshold;
        @SerializedName("sell_price")
        public String sellPrice;
    }
}
