/*
 * Gson target for a response that carries only an order id as text.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * 订单中的id字段
 */

public class OrderIdBean {
    @SerializedName("id")
    public String id;
}
