/*
 * Describes one order's identity and settings. Most fields stay strings even when they look like
 * flags, such as is_anony and is_need_invoice, so callers compare text rather than booleans.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderDetailBean {
    @SerializedName("id")
    public String id;
    @SerializedName("no")
    public String no;
    @SerializedName("pay_bill_id")
    public String payBillId;
    @SerializedName("pay_type")
    public String payType;//订单类型
    @SerializedName("shipping_type")//发货方式
    public String shippingType;
    @SerializedName("is_anony")
    public String isAnony;
    @SerializedName("is_need_invoice")
    public String isNeedInvoice;
    @SerializedName("receiver")
    public OrderReceiverBean receiver;
    @SerializedName("platform_from")
    public String platformFrom;
    @SerializedName("platform_type")
    public String platformType;
    /**
     * This is the same invoice type that OrderSummaryBean uses.
     */
    @SerializedName("invoice")
    public OrderInvoiceBean invoice;
}
