/*
 * Describes an exchange offer: whether it is satisfied, its rule with counts kept as strings, and
 * the items on offer with their prices, stock and check state.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeInfo {

    public static class ExchangeRule {

        @SerializedName("exchange_count")
        public String exchangeCount;

        @SerializedName("exchange_full")
        public String exchangeFull;

    }

    public static class ExchangeItem {

        /**
         * item_id is a string here, while sku_id, real and is_checked are ints, so comparing it
         * with CartItem's int itemId needs a conversion.
         */
        @SerializedName("item_id")
        public String itemId;

        @SerializedName("title")
        public String title;

        @SerializedName("market_price")
        public double marketPrice;

        @SerializedName("sell_price")
        public double sellPrice;

        @SerializedName("promotion_price")
        public double promotionPrice;

        @SerializedName("text")
        public String text;

        @SerializedName("primary_image")
        public String primaryImage;

        @SerializedName("sku_id")
        public int skuId;

        @SerializedName("status")
        public String status;

        @SerializedName("real")
        public int real;

        @SerializedName("is_checked")
        public int checked;
    }

    /**
     * Wraps the is_satisfied boolean; the status field itself is null when its key is absent.
     */
    public static class SatisfiedStatus {

        @SerializedName("is_satisfied")
        public boolean satisfied;

    }


    @SerializedName("status")
    public SatisfiedStatus status;

    @SerializedName("rule")
    public ExchangeRule rule;

    @SerializedName("items")
    public List<ExchangeItem> items;


}
