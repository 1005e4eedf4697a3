/*
 * Gson-mapped commission account data: balances, amounts and counts as strings, each beside a page
 * url read from a key ending in URL. Serializable, so the whole object can go through Java
 * serialization; every field is a String, which is serializable too.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplitCommissionModel implements Serializable {
    @SerializedName("identified")
    public String identified;
    @SerializedName("withdrawURL")
    public String withdrawURL;
    @SerializedName("balance")
    public String balance;
    @SerializedName("totalAmountURL")
    public String totalAmountUrl;
    @SerializedName("waitEarningsURL")
    public String waitEarningsUrl;
    @SerializedName("inviteOrderDetailURL")
    public String inviteOrderDetailUrl;
    @SerializedName("ruleURL")
    public String ruleUrl;
    @SerializedName("shareOrderDetailURL")
    public String shareOrderDetailUrl;
    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("waitEarnings")
    public String waitEarnings;
    /**
     * VIPURL and VIPCount map to vipUrl and vipCount; the annotation strings must keep the
     * answer's capitals.
     */
    @SerializedName("VIPURL")
    public String vipUrl;
    @SerializedName("VIPCount")
    public String vipCount;
    @SerializedName("inviteFriendURL")
    public String inviteFriendUrl;
    @SerializedName("shareGoodsURL")
    public String shareGoodsUrl;
}
