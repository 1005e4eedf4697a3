/*
 * Gson target that pairs an integer id and object_id with an order_id that stays a string.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * 订单
 */

public class OrderObjectRef {

    @SerializedName("id")
    public int id;
    @SerializedName("object_id")
    public int objectId;
    @SerializedName("order_id")
    public String orderId;

}
