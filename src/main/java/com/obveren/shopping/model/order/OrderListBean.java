/*
 * One page of orders: the order list with its PageModel paging data, as parsed by Gson.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.PageModel;

import java.util.List;

/**
 * Description：我的订单，
 */

public class OrderListBean {
    @SerializedName("list")
    public List<OrderDetail> list;
    @SerializedName("page")
    public PageModel page;
}
