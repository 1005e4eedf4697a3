/*
 * Holds share data Gson maps from JSON: image, link, title, promotion type and three prices;
 * Serializable lets it travel through Java serialization.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareMoneyModel implements Serializable{

    @SerializedName("imageSrc")
    public String imageSrc;
    @SerializedName("link")
    public String link;
    @SerializedName("promotion_type")
    public String promotionType;
    /**
     * Prices are primitive doubles, so a missing key reads as 0.0, not null.
     */
    @SerializedName("market_price")
    public double marketPrice;
    @SerializedName("promotion_price")
    public double promotionPrice;
    @SerializedName("price")
    public double price;
    @SerializedName("title")
    public String title;
}
