/*
 * Result of a payment status lookup, in which status stays raw text and callers compare it as a
 * string.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class PaymentStatusModel {
    @SerializedName("payment_no")
    public String paymentNo;
    @SerializedName("bill_no")
    public String billNo;
    @SerializedName("status")
    public String status;
    @SerializedName("order_no")
    public String orderNo;
}
