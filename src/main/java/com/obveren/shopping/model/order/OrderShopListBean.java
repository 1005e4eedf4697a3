/*
 * One page of order summaries, each an OrderSummaryBean, with PageModel paging data.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.PageModel;

import java.util.List;

public class OrderShopListBean {
    @SerializedName("list")
    public List<OrderSummaryBean> list;
    @SerializedName("page")
    public PageModel page;
}
