/*
 * Builds the account module's endpoint strings once, when the class is first loaded. The hosts
 * come from ServerUrls, and the gateway paths are appended to the shopping server base. Because
 * the fields are static finals, a server change made after first access is not picked up. The
 * protocol and policy links are fixed page addresses.
 */
package com.obveren.account.constant;

import com.obveren.base.account.ServerUrls;

public class ApiUrls {
    public static final String apiHost = ServerUrls.getAccountServer();
    public static final String baseUrl = ServerUrls.getShoppingServer();
    public static final String userApiPath = "ucenter/gateway/foundation-user/";
    public static final String tenantApiPath = "ucenter/gateway/foundation-tenant/";
    public static final String captchaApiPath = "ucenter/gateway/foundation-captcha/";
    /**
     * The paths have no leading slash, so the base must end with the separator; each URL is simply
     * base plus path.
     */
    public static final String userApiUrl = baseUrl + userApiPath;
    public static final String tenantApiUrl = baseUrl + tenantApiPath;
    public static final String captchaApiUrl = baseUrl + captchaApiPath;
    public static final String userProtocolUrl = "https://passport.example/appprotocol/mall-user-protocol.html";

    public static final String memberProtocolUrl = "http://passport.example/appprotocol/member-protocol.html";
    public static final String privacyPolicyUrl = "https://passport.example/appprotocol/privacy-policy.html";
}
