/*
 * Holds a cart summary parsed from JSON: the shop's name, alias and numeric attr, plus the coupons
 * offered.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.CouponsBean;

import java.util.List;

public class CartSummary {

    @SerializedName("shop")
    public ShopInfo shop;

    @SerializedName("coupons")
    public List<CouponsBean> coupons;

    /**
     * Each field maps to the JSON key of the same name.
     */
    public static class ShopInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("alias")
        public String alias;

        @SerializedName("attr")
        public int attr;
    }
}
