/*
 * Gson-mapped shop details as nested in orders: name, id, icon, alias, open flag, type and store
 * link flag.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ShopInfoModel {
    /**
     * JSON name and id land in shopName and shopId.
     */
    @SerializedName("name")
    public String shopName;
    @SerializedName("id")
    public int shopId;
    @SerializedName("shop_icon")
    public String shopIcon;
    @SerializedName("alias")
    public String shopAlias;
    @SerializedName("is_open")
    public int isOpen;
    @SerializedName("type")
    public String type;
    /** 1 when the shop has a store page to open. */
    @SerializedName("store_link_flag")
    public int storeLinkFlag;
}
