/*
 * Gson model of the WeChat pay parameters, each kept as the string that was received.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（H5 传入）
 */
public class WeiXinModel {
    @SerializedName("appid")
    public String appid;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("timestamp")
    public String timestamp;
    /**
     * The JSON key package is a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    public String packageX;
    @SerializedName("sign")
    public String sign;
}
