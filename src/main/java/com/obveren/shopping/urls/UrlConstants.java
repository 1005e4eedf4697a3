/*
 * Collects host and page addresses: the two API hosts come from ServerUrls when the class loads,
 * and each web page URL joins the scheme ServerUrls reports to a fixed mobile-site host.
 */
package com.obveren.shopping.urls;

import com.obveren.base.account.ServerUrls;

/**
 * "常用url定义"
 */
public class UrlConstants {

    public static final String primaryHost = ServerUrls.getShoppingServer();
    public static final String secondaryHost = ServerUrls.getPayServer();

    public static final String webBaseUrl = ServerUrls.getHttpScheme()+"://m.shop.example";
    public static final String searchPageUrl =ServerUrls.getHttpScheme()+ "://m.shop.example/search";
    public static final String vipPageUrl = ServerUrls.getHttpScheme()+"://m.shop.example/vipPage?";


    /**
     * This and payResultUrl end in an open query value, so callers append the value directly: item
     * 42 gives item?item_id=42.
     */
    public static final String itemPageUrl = ServerUrls.getHttpScheme()+"://m.shop.example/item?item_id=";
    public static final String orderConfirmUrl = ServerUrls.getHttpScheme()+"://m.shop.example/orderConfirm?mode=cart_buy";
    /**
     * Adds buy_type=1 to the same cart_buy confirm page.
     */
    public static final String orderConfirmBuyUrl = ServerUrls.getHttpScheme()+"://m.shop.example/orderConfirm?mode=cart_buy&buy_type=1";
    public static final String payResultUrl = ServerUrls.getHttpScheme()+"://m.shop.example/payResult?status=";
}
