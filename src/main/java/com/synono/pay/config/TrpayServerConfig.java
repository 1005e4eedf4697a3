/*
 * Base URLs for the SDK's HTTP calls, built from the two server roots that ServerUrls returns plus
 * versioned path segments.
 */
package com.synono.pay.config;

import com.obveren.base.account.ServerUrls;

public class TrpayServerConfig {

    // Http请求地址
    public static final String V1 = "api/v1/";
    public static final String V2 = "api/v2/";
    public static final String V3 = "api/v3/";
    public static final String V4 = "api/v4/";

    /**
     * These are static finals read once when the class initialises, so a later change in
     * ServerUrls is not seen here.
     */
    public static final String TRPAY_HOST = ServerUrls.getTrpayServer();
    public static final String INSTALLMENT_PURCHASE = ServerUrls.getTrpayServer() + "velraRa_h5/";
    public static final String INSTALLMENT_URL = TRPAY_HOST + V2;

    public static final String FOUNDS_HOST = ServerUrls.getTrpayFundsServer();
    public static final String FOUNDS_HOST_V3 = FOUNDS_HOST + V3;
    public static final String FOUNDS_HOST_V1 = FOUNDS_HOST + V1;
    /**
     * For example, a funds root R becomes R + "api/v3/" + "ecard-dew/".
     */
    public static final String FOUNDS_HOST_V3_ECARD = FOUNDS_HOST_V3+ "ecard-dew/";

    public static final String PAY_CHECK_OR_VERIFY=FOUNDS_HOST+"api/v1/security/password/";
}
