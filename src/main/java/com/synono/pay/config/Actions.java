/*
 * Integer codes that identify event-bus actions; SdkBaseActivity subscribes to EXIT to finish
 * itself.
 */
package com.synono.pay.config;

public class Actions {

    /*支付结果回调*/
    public static final int PAY_RESULT_CALLBACK = 10002;

    public static final int START = 10000;
    public static final int EXIT = 10009;

    /*微信回调*/
    public static final int WECHAT_RESPONSE = 10004;

    /*扫码回调*/
    public static final int SCAN_CARD = 10006;

    /*分期支付结果回调*/
    public static final int INSTALLMENT_PAY_RESULT_CALLBACK = 10013;

}
