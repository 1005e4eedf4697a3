/*
 * A recommended item as Gson reads it, with an int item id, unlike the string item ids elsewhere
 * in the cart model.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class RecommendGoods {
    @SerializedName("current_store")
    public String currentStore;
    @SerializedName("H5_pic")
    public String h5Pic;
    @SerializedName("item_id")
    public int itemId;
    @SerializedName("title")
    public String title;
    @SerializedName("market_price")
    public String marketPrice;
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("primary_image")
    public String primaryImage;
    /**
     * free_tax and free_shipping are booleans, so a missing key reads as false.
     */
    @SerializedName("free_tax")
    public boolean freeTax;
    @SerializedName("trade_type")
    public String tradeType;
    /**
     * sale_count and current_store are read as strings, not numbers.
     */
    @SerializedName("sale_count")
    public String saleCount;
    @SerializedName("activity_image")
    public String activityImage;
    @SerializedName("free_shipping")
    public boolean freeShipping;

}
