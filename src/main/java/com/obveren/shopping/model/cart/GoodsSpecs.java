/*
 * Specification data for one item: the spec groups with their values, and the SKUs those choices
 * lead to. Each SkuItem points to the spec selection it matches through selectSpecId, and no
 * matching happens in this class.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsSpecs {
    @SerializedName("specs")
    public List<SpecItem> specs;
    @SerializedName("skus")
    public List<SkuItem> skus;

    /**
     * Price, store and deduct price all stay strings, so they need parsing before comparison or
     * arithmetic.
     */
    public static class SkuItem {
        @SerializedName("price")
        public String price;
        @SerializedName("store")
        public String store;
        @SerializedName("sku_id")
        public String skuId;
        @SerializedName("market_price")
        public String marketPrice;
        @SerializedName("deduct_price")
        public String deductPrice;
        @SerializedName("select_spec_id")
        public String selectSpecId;
        @SerializedName("item_id")
        public String itemId;
    }

    public static class SpecItem {
        @SerializedName("values")
        public List<SpecValue> values;
        @SerializedName("show_type")
        public String showType;
        @SerializedName("spec_id")
        public String specId;
        @SerializedName("name")
        public String name;

        public boolean selected = false;

        public static class SpecValue {
            @SerializedName("image")
            public String image;
            @SerializedName("spec_value_id")
            public String specValueId;
            @SerializedName("text")
            public String text;
            /**
             * extra starts as the string "0", while index starts at 0 and label at null. None of
             * them is annotated, so only JSON keys with these exact names would fill them.
             */
            public String extra = "0";
            public int index;
            public String label;
        }
    }
}
