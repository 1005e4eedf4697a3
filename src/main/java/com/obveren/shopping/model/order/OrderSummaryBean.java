/*
 * Summary of one order as parsed by Gson. It holds money totals as doubles, status codes as ints,
 * receiver and invoice blocks, per-shop order details, a discount breakdown and several timestamps
 * kept as strings.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSummaryBean  {
    @SerializedName("id")
    public String id;
    @SerializedName("no")
    public String no;
    @SerializedName("pay_type")
    public String payType;//付款方式
    @SerializedName("shipping_type")
    public String shippingType;//配送方式
    @SerializedName("payment")
    public double payment;//付款金额
    @SerializedName("total_fee")
    public double totalFee;//订单总金额
    @SerializedName("post_fee")
    public double postFee;//快递费用
    @SerializedName("receiver")
    public OrderReceiverBean receiver;//订单收货人
    @SerializedName("invoice")
    public OrderInvoiceBean invoice;//发票信息
    @SerializedName("tax_fee")
    public double taxFee;//税费
    /**
     * status and cancelStatus are plain ints that default to 0 when their keys are missing, so 0
     * cannot tell an absent value from a real code 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("cancel_status")
    public int cancelStatus;
    @SerializedName("cancel_from")
    public String cancelFrom;//取消订单来源
    @SerializedName("cancel_reason")
    public String cancelReason;
    @SerializedName("platform_type")
    public String platformType;
    @SerializedName("platform_from")
    public String platformFrom;
    @SerializedName("count_goods")
    public int countGoods;
    @SerializedName("order_shops")
    public List<OrderDetail> orderShops;
    /**
     * Discounts for the whole order, split by kind.
     */
    @SerializedName("discount_summary")
    public OrderDiscountBean discountSummary;
    /**
     * is_need_invoice is a string here, while isGroupBuy, read from the camel-case key, is a
     * boolean.
     */
    @SerializedName("is_need_invoice")
    public String isNeedInvoice;
    @SerializedName("created_at")
    public String createdAt;//创建时间
    @SerializedName("payed_at")
    public String payedAt;
    @SerializedName("end_at")
    public String endAt;//结束时间
    @SerializedName("timeout_action_at")
    public String timeoutActionAt;
    @SerializedName("pay_status")
    public String payStatus;//付款状态
    @SerializedName("isGroupBuy")
    public boolean isGroupBuy;

}
