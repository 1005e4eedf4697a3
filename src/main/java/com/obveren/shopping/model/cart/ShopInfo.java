/*
 * Shop header data for the cart, with one client-side selection flag and value-based equality.
 * equals and hashCode both cover every instance field, selected included, so changing selection
 * changes the hash. A ShopInfo kept as a HashMap key or in a HashSet must not have any field
 * changed while stored there, or lookups will miss it.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class ShopInfo {

    @SerializedName("channel")
    public String channel;
    @SerializedName("type")
    public String type;
    @SerializedName("attr")
    public String attr;
    @SerializedName("model")
    public String model;
    @SerializedName("biz_model")
    public String bizModel;
    /**
     * isOpen, like isSupportEcard, stays a string rather than a boolean.
     */
    @SerializedName("is_open")
    public String isOpen;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("alias")
    public String alias;
    @SerializedName("customer_service_id")
    public String customerServiceId;
    @SerializedName("is_support_ecard")
    public String isSupportEcard;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("shop_icon")
    public String shopIcon;
    @SerializedName("open_time")
    public String openTime;
    @SerializedName("id")
    public String infoId;
    @SerializedName("show_coupons")
    public boolean showCoupons;
    @SerializedName("vip_discount")
    public int vipDiscount;//折扣

    public boolean selected = false;
    /**
     * Static strings that Gson skips and that play no part in equality.
     */
    public static final String ICON_SELF = "icon_self";
    public static final String ICON_BIZ = "icon_biz";
    public static final String ICON_BUSINESS = "icon_business";
    public static final String ICON_GOOD = "icon_good";
    public static final String ENABLED_FLAG = "1";

    /**
     * Compares the primitive fields first, then each string field with a null-safe test. It uses
     * instanceof, so an instance of a subclass can equal a ShopInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShopInfo)) return false;
        ShopInfo shopInfo = (ShopInfo) o;
        if (showCoupons != shopInfo.showCoupons) return false;
        if (selected != shopInfo.selected) return false;
        if (vipDiscount != shopInfo.vipDiscount) return false;
        // A null matches only a null: both channel values null passes, while "a" against null
        // fails.
        if (channel != null ? !channel.equals(shopInfo.channel) : shopInfo.channel != null)
            return false;
        if (type != null ? !type.equals(shopInfo.type) : shopInfo.type != null) return false;
        if (attr != null ? !attr.equals(shopInfo.attr) : shopInfo.attr != null) return false;
        if (model != null ? !model.equals(shopInfo.model) : shopInfo.model != null) return false;
        if (bizModel != null ? !bizModel.equals(shopInfo.bizModel) : shopInfo.bizModel != null)
            return false;
        if (isOpen != null ? !isOpen.equals(shopInfo.isOpen) : shopInfo.isOpen != null) return false;
        if (name != null ? !name.equals(shopInfo.name) : shopInfo.name != null) return false;
        if (logo != null ? !logo.equals(shopInfo.logo) : shopInfo.logo != null) return false;
        if (alias != null ? !alias.equals(shopInfo.alias) : shopInfo.alias != null) return false;
        if (customerServiceId != null ? !customerServiceId.equals(shopInfo.customerServiceId) : shopInfo.customerServiceId != null)
            return false;
        if (isSupportEcard != null ? !isSupportEcard.equals(shopInfo.isSupportEcard) : shopInfo.isSupportEcard != null)
            return false;
        if (shopId != null ? !shopId.equals(shopInfo.shopId) : shopInfo.shopId != null)
            return false;
        if (shopIcon != null ? !shopIcon.equals(shopInfo.shopIcon) : shopInfo.shopIcon != null)
            return false;
        if (openTime != null ? !openTime.equals(shopInfo.openTime) : shopInfo.openTime != null)
            return false;
        // Returns the test of the last field directly instead of adding one more if.
        return infoId != null ? infoId.equals(shopInfo.infoId) : shopInfo.infoId == null;

    }

    /**
     * Folds each field in with a multiplier of 31, in the same order equals checks them, so equal
     * objects hash the same. For example, if only channel is set and everything else is null,
     * false or 0, the result is channel.hashCode() times 31 to the 17th power, in wrapping int
     * arithmetic.
     */
    @Override
    public int hashCode() {
        // The first field seeds the result, and a null counts as 0.
        int result = channel != null ? channel.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (attr != null ? attr.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (bizModel != null ? bizModel.hashCode() : 0);
        result = 31 * result + (isOpen != null ? isOpen.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (customerServiceId != null ? customerServiceId.hashCode() : 0);
        result = 31 * result + (isSupportEcard != null ? isSupportEcard.hashCode() : 0);
        result = 31 * result + (shopId != null ? shopId.hashCode() : 0);
        result = 31 * result + (shopIcon != null ? shopIcon.hashCode() : 0);
        result = 31 * result + (openTime != null ? openTime.hashCode() : 0);
        result = 31 * result + (infoId != null ? infoId.hashCode() : 0);
        // Booleans add 1 for true and 0 for false.
        result = 31 * result + (showCoupons ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        // vipDiscount is added as its plain int value.
        result = 31 * result + vipDiscount;
        return result;
    }
}
