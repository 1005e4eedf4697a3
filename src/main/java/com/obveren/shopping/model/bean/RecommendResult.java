/*
 * Holds recommended products and a page; page stays null when its key is absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResult {

    @SerializedName("recommendGoods")
    public List<ProductItem> recommendGoods;

    @SerializedName("page")
    public com.obveren.shopping.model.PageModel page;

}
