package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ShopInfoModel {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int shopId;
    @SerializedName("shop_icon")
    public String shopIcon;
    @SerializedName("alias")
    public String alias;
    /**
     * The open flag is an int, not a boolean, so it takes numeric JSON.
     */
    @SerializedName("is_open")
    public int isOpen;
    @SerializedName("type")
    public String type;
}
