/*
 * Gson reads a created payment into three identifiers for the bill, the payment and the order,
 * with business details nested under "business".
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class PaymentOrderModel {
    @SerializedName("bill_no")
    public String billNo;
    @SerializedName("payment_no")
    public String paymentNo;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("business")
    public BusinessInfo business;

    /**
     * Every business field stays a string, ids included, so this class does no numeric parsing.
     */
    public static class BusinessInfo {
        @SerializedName("org_id")
        public String orgId;
        @SerializedName("app_id")
        public String appId;
        @SerializedName("pay_id")
        public String payId;
        @SerializedName("pay_mode")
        public String payMode;
        @SerializedName("from")
        public String source;
    }
}
