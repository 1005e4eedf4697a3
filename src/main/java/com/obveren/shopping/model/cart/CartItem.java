/*
 * Cart line read from CartResponse's "unable" list. It repeats much of CartGoods but keeps market
 * price as a string and adds tax and unable text.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class CartItem {
    @SerializedName("title")
    public String title;
    @SerializedName("platform")
    public String platform;
    @SerializedName("sku_id")
    public String skuId;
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
    /**
     * Unlike CartGoods.marketPrice, this is a String, so the same JSON key maps to different Java
     * types in the two classes.
     */
    @SerializedName("market_price")
    public String marketPrice;
    @SerializedName("is_deleted")
    public boolean deleted;
    @SerializedName("shelf_status")
    public String shelfStatus;
    @SerializedName("cart_price")
    public String cartPrice;
    @SerializedName("tax_rate")
    public String taxRate;
    @SerializedName("tax")
    public String tax;
    @SerializedName("store")
    public String store;
    /**
     * Only this class reads "unable_text", since CartGoods has no such field.
     */
    @SerializedName("unable_text")
    public String unableText;
}
