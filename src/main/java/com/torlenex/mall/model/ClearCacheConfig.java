/*
 * One string value per cache kind: login status, WebView cache, WebView cookies, native cache.
 */
package com.torlenex.mall.model;

/**
 * 清除缓存配置：每项的值变化时清除一次对应的缓存
 */
public class ClearCacheConfig {
    public String clearLoginStatus;
    public String clearWebViewCache;
    public String clearWebViewCookie;
    public String clearNativeCache;
}
