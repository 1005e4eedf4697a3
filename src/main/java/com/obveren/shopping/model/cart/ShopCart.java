/*
 * One shop's group in the cart: its shop info, its promotion groups and a shop-level group id.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopCart {
    @SerializedName("shop_info")
    public ShopInfo shopInfo;
    @SerializedName("promotion_list")
    public List<ShopPromotion> promotions;
    @SerializedName("shop_level_group_id")
    public String shopLevelGroupId;
}
