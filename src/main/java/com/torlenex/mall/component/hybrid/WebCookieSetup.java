package com.torlenex.mall.component.hybrid;

import android.content.Context;
import android.webkit.CookieManager;

import com.obveren.base.account.UserConfig;
import com.obveren.shopping.urls.UrlConstants;

/**
 * The web pages' login: the cookie "token" with the user's token, on the pages' host and the
 * shop server, set while the user is logged in and expired on logout.
 */
public class WebCookieSetup {

    private static final String[] urls = {UrlConstants.webBaseUrl, UrlConstants.primaryHost};

    public static void initWebCookies(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
        syncLoginCookies(UserConfig.isLoggedIn());
    }

    public static void syncLoginCookies(boolean loggedIn) {
        CookieManager manager = CookieManager.getInstance();
        String cookie = loggedIn ? "token=" + UserConfig.getUserToken() + "; path=/" : "token=; path=/; max-age=0";
        for (String url : urls) {
            manager.setCookie(url, cookie);
        }
        manager.flush();
    }
}
