/*
 * Timestamps of an order's lifecycle, from creation through payment, consignment, receipt and
 * closing, plus the order number. Each is kept as the raw string from the JSON, and any missing
 * key leaves its field null.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderTimeBean {
    @SerializedName("created_at")//创建时间
    public String createdAt;
    @SerializedName("payed_at")//付款时间
    public String payedAt;
    @SerializedName("consigned_at")
    public String consignedAt;
    @SerializedName("received_at")//收件时间
    public String receivedAt;
    @SerializedName("end_at")//结束时间
    public String endAt;
    @SerializedName("deleted_at")//删除时间
    public String deletedAt;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("timeout_received_at")
    public String timeoutReceivedAt;
    @SerializedName("finished_at")
    public String finishedAt;
    @SerializedName("closed_at")
    public String closedAt;

}
