/*
 * Gson model; a missing "success" field leaves success false.
 */
package com.synono.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开启指纹支付的结果
 */
public class FingerPrintOpenModel {
    @SerializedName("success")
    public boolean success;
}
