/*
 * Data of one asset card on the Mine page: display texts, links, a font color, and the total
 * assets and income as doubles.
 */
package com.torlenex.mall.model;

/**
 * 我的页面的资产卡片（card/getDisplayableCards）
 */
public class AssetCard {
    public String cardId;
    public String logo;
    public String title;
    public String copywriting1;
    public String copywriting2;
    public String activityTitle;
    public String fontColor;
    public String totalAssetsLink;
    public String totalIncomeLink;
    public String activityLink;
    public double totalAssets;
    public double totalIncome;
    /**
     * 1：需要登录
     */
    public int isLoginNeeded;
}
