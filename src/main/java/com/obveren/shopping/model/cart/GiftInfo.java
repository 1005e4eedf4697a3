/*
 * Pairs gift items with promotion references. Both lists start empty, so when the JSON omits the
 * key a reader gets an empty list rather than null.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftInfo {
    @SerializedName("gifts")
    public List<GiftItem> gifts = new ArrayList<>();
    @SerializedName("promotion")
    public List<PromotionRef> promotions = new ArrayList<>();

    public static class GiftItem {
        @SerializedName("promotion_tag")
        public String promotionTag = "赠品";
        @SerializedName("promotion_type")
        public String promotionType = "giftsbuy";
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("promotion_id")
        public String promotionId;
        @SerializedName("sku_id")
        public String skuId;
        /**
         * The count is read from "num" and stays a string.
         */
        @SerializedName("num")
        public String count;
        @SerializedName("title")
        public String title;
    }
}
