/*
 * Holds a payment outcome: a boolean status, the order, bill and payment numbers, and a business
 * block with app id, pay mode, pay id and from.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class PayResult {

    public static class PayInfo {
        @SerializedName("app_id")
        public String appId;

        @SerializedName("pay_mode")
        public String payMode;

        @SerializedName("pay_id")
        public String payId;

        @SerializedName("from")
        public String from;

    }

    /**
     * status is a boolean here, unlike the string status in StatusResult.
     */
    @SerializedName("status")
    public boolean status;

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("bill_no")
    public String billNo;

    @SerializedName("payment_no")
    public String paymentNo;

    @SerializedName("business")
    public PayInfo business;

}
