/*
 * Holds a page of products with page size and total pages. page starts as a new PageModel, so it
 * is non-null even when its key is missing.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsPage {

    @SerializedName("goodsList")
    public List<ProductListBean.ProductItem> goodsList;

    @SerializedName("page")
    public com.obveren.shopping.model.PageModel page = new com.obveren.shopping.model.PageModel();

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("totalPage")
    public int totalPage;

}
