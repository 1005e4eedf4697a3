/*
 * Gson-mapped parameters for starting a payment: payment id, source, pay id, loan periods, app id
 * and a nested group of three ids.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class PaymentParamsModel {
    @SerializedName("payment_id")
    public String paymentId;
    @SerializedName("from")
    public String from;
    @SerializedName("payId")
    public String payId;
    @SerializedName("loanPeriods")
    public String loanPeriods;
    @SerializedName("appId")
    public String appId;
    @SerializedName("params")
    public TrcParamsModel params;

    /**
     * Non-static inner class, so code creating one needs an enclosing PaymentParamsModel;
     * trcUserId is an int while the other two ids are strings.
     */
    public class TrcParamsModel {
        @SerializedName("trcOrderId")
        public String trcOrderId;
        @SerializedName("trcUserId")
        public int trcUserId;
        @SerializedName("trcRemoteId")
        public String trcRemoteId;
    }
}
