/*
 * Gson model for a red envelope claim result, holding the received amount as a string rather than
 * a number.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 领取红包信息
 */
public class ReceiveRedEnvelopeModel {
    @SerializedName("receivedAmount")
    public String receivedAmount;// 领取到的红包金额
}
