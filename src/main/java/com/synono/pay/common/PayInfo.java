/*
 * Static fields shared by the whole process; HeaderConfigInterceptor reads appKey, appId and from
 * on each request, and WxPayCallbackActivity reads wxAppId.
 */
package com.synono.pay.common;

/**
 * 支付渠道信息：PayBox.init 写入，请求与支付时读取
 */
public class PayInfo {
    public static String phoneNo;
    public static String appId;
    public static String wxAppId;
    public static String from;
    public static String appKey;
    /** 分期服务的登录凭证，由 cookie 带回 */
    public static String loanToken;
    /** 本次支付是否使用了e卡 */
    public static boolean useEcard;
}
