/*
 * Gift goods from a Promotion's gifts list as Gson reads them, with three client-side fields added
 * at the end for display and selection.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class GiftGoods {
    @SerializedName("promotion_type")
    public String promotionType;
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("title")
    public String title;
    @SerializedName("item_id")
    public String itemId;
    /**
     * base stays an unparsed string, like the prices and the store.
     */
    @SerializedName("base")
    public String base;
    @SerializedName("promotion_id")
    public String promotionId;
    @SerializedName("promotion_tag")
    public String promotionTag;
    @SerializedName("sku_id")
    public String skuId;
    @SerializedName("market_price")
    public String marketPrice;
    @SerializedName("image")
    public String image;
    @SerializedName("store")
    public String store;
    @SerializedName("spec_text")
    public String specText;
    @SerializedName("shelf_status")
    public String shelfStatus;
    @SerializedName("shop_id")
    public String shopId;
    //额外数据
    public String tag;
    public String note;
    public boolean checked = false;
}
