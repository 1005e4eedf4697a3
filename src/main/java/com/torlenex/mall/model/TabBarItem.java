/*
 * One bottom tab: link, title, scales, image URLs and colors, plus a local icon id that decides
 * between a local and a network icon.
 */
package com.torlenex.mall.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 首页底部Tab（skin/getTabBar）
 */
public class TabBarItem implements Serializable {
    public String linkUrl;
    public String title;
    public String selectedScale;
    public String normalScale;
    public String normalImageUrl;
    public String selectedImageUrl;
    public String selectedColor;
    public String normalColor;
    /**
     * 本地图标的drawable id，小于0时使用网络图标
     */
    public int position = -1;
    /**
     * 是否选中，只是界面状态，不参与比较
     */
    public boolean enabled;

    /**
     * Two tabs are equal when every field except enabled matches, so toggling the selection does
     * not make a tab count as changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TabBarItem)) return false;
        TabBarItem that = (TabBarItem) o;
        return position == that.position && Objects.equals(linkUrl, that.linkUrl) && Objects.equals(title, that.title)
                && Objects.equals(selectedScale, that.selectedScale) && Objects.equals(normalScale, that.normalScale)
                && Objects.equals(normalImageUrl, that.normalImageUrl) && Objects.equals(selectedImageUrl, that.selectedImageUrl)
                && Objects.equals(selectedColor, that.selectedColor) && Objects.equals(normalColor, that.normalColor);
    }

    @Override
    public int hashCode() {
        // Hashes only linkUrl, title and position, which equals also compares, so equal tabs
        // always hash alike.
        return Objects.hash(linkUrl, title, position);
    }
}
