/*
 * Serializable result handed to PayCallback and read by Gson from the pay result reply: a
 * ResultCode value, a message, and whether the e-card was used.
 */
package com.synono.pay.module.pay.pandora;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付结果
 */

public class PayResult implements Serializable {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("useEcard")
    public boolean useEcard;

    /**
     * Leaves code at 0, which equals WECHAT_PAY_SUCCESS, msg null and useEcard false.
     */
    public PayResult() {
    }

    /**
     * Covers every result built in the pay paths, none of which uses the e-card.
     */
    public PayResult(int code, String msg) {
        this(code, msg, false);
    }

    public PayResult(int code, String msg, boolean useEcard) {
        this.code = code;
        this.msg = msg;
        this.useEcard = useEcard;
    }
}
