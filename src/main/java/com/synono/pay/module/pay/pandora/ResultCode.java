/*
 * Integer result codes stored in PayResult.code: success and fail pairs for each channel, plus
 * general states. Values run 0 to 15 in declaration order, and WECHAT_PAY_CANCEL stands apart at
 * -2.
 */
package com.synono.pay.module.pay.pandora;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付状态码
 */

public class ResultCode {

    /**
     * An empty annotation kept only in source; it lists no allowed values and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayResultCodeDef {

    }

    public static final int WECHAT_PAY_SUCCESS = 0;
    public static final int WECHAT_PAY_FAIL = 1;
    public static final int ALIPAY_PAY_SUCCESS = 2;
    public static final int ALIPAY_PAY_FAIL = 3;
    public static final int FASTPAY_PAY_SUCCESS = 4;
    public static final int FASTPAY_PAY_FAIL = 5;
    public static final int BALANCE_PAY_SUCCESS = 6;
    public static final int BALANCE_PAY_FAIL = 7;

    public static final int CANCELED = 8;
    public static final int COMPLETED = 9;

    public static final int AOUTH_ERROR = 10;

    public static final int INSTALLMENT_PAY_SUCCESS = 11;
    public static final int INSTALLMENT_PAY_FAIL = 12;
    public static final int INSTALLMENT_PAY_DOING = 13;

    /**
     * Channel-independent failure, used by the H5 pay desk path and by a failed WeChat send.
     */
    public static final int FAIL = 14;

    public static final int CLOSED = 15;

    /**
     * Negative, so it cannot clash with the codes 0 to 15.
     */
    public static final int WECHAT_PAY_CANCEL = -2;



}
