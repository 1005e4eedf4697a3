/*
 * Builds each service's base URL from the mall.server.url system property, which is read on every
 * call, so a change to the property takes effect on the next call.
 */
package com.obveren.base.account;

/**
 * 服务器地址。设置了系统属性 mall.server.url（如 http://127.0.0.1:8765/）时，
 * 每个服务为其下的一段路径：shop/、account/、pay/、trpay/、funds/；未设置时为各自的正式域名。
 */
public class ServerUrls {
    public static final String SERVER_URL_PROPERTY = "mall.server.url";

    private static String serverUrl(String host, String service) {
        String setting = System.getProperty(SERVER_URL_PROPERTY);
        // A null or empty property gives the built-in host; otherwise the service name and a slash
        // are appended, so a setting ending in a slash plus "pay" ends in pay/.
        return setting == null || setting.isEmpty() ? host : setting + service + "/";
    }

    public static String getShoppingServer() {
        return serverUrl("https://api.shop.example/", "shop");
    }

    public static String getAccountServer() {
        return serverUrl("https://passport.example/", "account");
    }

    public static String getPayServer() {
        return serverUrl("https://pay.shop.example/", "pay");
    }

    public static String getTrpayServer() {
        return serverUrl("https://trpay.example/", "trpay");
    }

    public static String getTrpayFundsServer() {
        return serverUrl("https://funds.example/", "funds");
    }

    /**
     * 网页地址的协议，跟随服务器设置
     */
    public static String getHttpScheme() {
        // Passes an empty service name, so with a setting this checks the setting plus "/", and
        // only a setting starting with http: yields http.
        return serverUrl("https://", "").startsWith("http:") ? "http" : "https";
    }

    /**
     * 为true时登出通知不下发给各服务
     */
    public static boolean getIgnore401Switch() {
        return false;
    }
}
