/*
 * Payment type and shipping type of an order, both as strings.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderTypeBean {
    @SerializedName("pay_type")//类型
    public String payType;
    @SerializedName("shipping_type")//运送方式
    public String shippingType;

}
