/*
 * Gson-mapped payment result: a nested payment id with its status, kept as a string rather than a
 * number.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class PaymentResultModel {
    @SerializedName("payment")
    public PaymentStatusModel payment;

    public class PaymentStatusModel {
        @SerializedName("payment_id")
        public String paymentId;
        @SerializedName("status")
        public String status;
    }
}
