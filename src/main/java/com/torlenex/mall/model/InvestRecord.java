/*
 * One scrolling-notice entry: its product type and creation time, both kept as strings.
 */
package com.torlenex.mall.model;

/**
 * 滚动公告的投资记录
 */
public class InvestRecord {
    public String productType;
    /**
     * 毫秒时间戳
     */
    public String createTime;
}
