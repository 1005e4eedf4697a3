package com.torlenex.mall.constant;

import com.obveren.base.account.ServerUrls;

/**
 * Hosts of the app's configuration service and of its web pages. With the setting
 * mall.server.url each is a path below it (config/, bbs/), as in ServerUrls.
 */
public class WebConstants {

    /** The configuration service: route table, RN bundles, upgrade and switches. */
    public static final String BASE_URL = host("https://config.shop.example/", "config");

    /** The forum's feedback page. */
    public static final String BBS_URL = host("https://bbs.shop.example/", "bbs");

    private static String host(String own, String service) {
        String setting = System.getProperty(ServerUrls.SERVER_URL_PROPERTY);
        return setting == null || setting.isEmpty() ? own : setting + service + "/";
    }
}
