/*
 * Shop details shared by OrderGoodsBean and OrderRegionBean: ids, names, images and model strings.
 * Every field, including is_support_ecard, is a string, so a flag must be compared as text.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * 商店Bean
 */
public class ShopInfoBean {
    @SerializedName("shop_icon")
    public String shopIcon;
    @SerializedName("type")
    public String type;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("attr")
    public String attr;
    @SerializedName("is_support_ecard")
    public String isSupportEcard;
    @SerializedName("biz_model")
    public String bizModel;
    @SerializedName("customer_service_id")
    public String customerServiceId;
    @SerializedName("model")
    public String model;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("alias")
    public String alias;
}
