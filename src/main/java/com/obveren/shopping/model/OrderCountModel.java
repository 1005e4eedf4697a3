/*
 * Carries per-state order counts and a link for each order view, read by Gson from snake_case
 * count keys and camelCase URL keys.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class OrderCountModel {
    /**
     * Each count is an int, so a missing key reads as 0.
     */
    @SerializedName("coupon")
    public int coupon;
    @SerializedName("wait_pay")
    public int waitPay;
    @SerializedName("wait_send")
    public int waitSend;
    @SerializedName("wait_confirm")
    public int waitConfirm;
    @SerializedName("wait_rate")
    public int waitRate;

    @SerializedName("allOrderUrl")
    public String allOrderUrl;//所有订单
    @SerializedName("couponUrl")
    public String couponUrl;//优惠券
    @SerializedName("afterSalesUrl")
    public String afterSalesUrl;//售后
    @SerializedName("orderUrl")
    public String orderUrl;
    /**
     * The four nu* URLs are separate values from orderUrl, and nothing here ties them to the
     * counts.
     */
    @SerializedName("nuPayUrl")
    public String nuPayUrl;
    @SerializedName("nuDeliveryUrl")
    public String nuDeliveryUrl;
    @SerializedName("nuConfirmUrl")
    public String nuConfirmUrl;
    @SerializedName("nuCommitUrl")
    public String nuCommitUrl;
}
