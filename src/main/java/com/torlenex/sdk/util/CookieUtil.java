package com.torlenex.sdk.util;

import android.webkit.CookieManager;

/**
 * 把 SDK 的会话信息写进 WebView 的 Cookie，供 H5 页面读取
 */
public class CookieUtil {

    /**
     * @param domain 如 ".shop.example"，对该域及其子域有效
     * @param value  为 null 时写入空值
     */
    public static void setCookie(String domain, String name, String value) {
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            String host = domain.startsWith(".") ? domain.substring(1) : domain;
            manager.setCookie("https://" + host, name + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
            manager.flush();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
