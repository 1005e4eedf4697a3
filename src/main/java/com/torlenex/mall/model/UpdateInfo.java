package com.torlenex.mall.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    public String content;
    public String title;
    public String url;
    public String version;
    /**
     * 更新方式
     */
    public int updateType;
}
