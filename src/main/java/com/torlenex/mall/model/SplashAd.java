/*
 * Serializable holder that is read only through getters. The display time arrives as a string of
 * seconds, so callers parse it themselves.
 */
package com.torlenex.mall.model;

import java.io.Serializable;

/**
 * 启动页广告（index/launchPage），缓存后下次启动时显示
 */
public class SplashAd implements Serializable {
    /**
     * 广告图片地址
     */
    private String imageUrl;
    /**
     * 显示时长（秒）
     */
    private String timeInterval;
    /**
     * 点击跳转链接
     */
    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public String getLink() {
        return link;
    }
}
