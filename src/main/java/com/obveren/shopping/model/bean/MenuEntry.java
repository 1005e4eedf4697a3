/*
 * Describes one menu entry from JSON, compared by content. It holds a login flag kept as text,
 * background and icon image addresses, two names and a link.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 商品菜单
 */

public class MenuEntry {
    /**
     * "是否需要登陆"
     */
    @SerializedName("needToLogin")
    public String needToLogin;
    /**
     * "背景图片地址"
     */
    @SerializedName("backgroundImgSrc")
    public String backgroundImgSrc;
    /**
     * "菜单ICON"
     */
    @SerializedName("iconImgSrc")
    public String iconImgSrc;
    /**
     * "菜单名称"
     */
    @SerializedName("detailName")
    public String detailName;
    /**
     * "别名"
     */
    @SerializedName("name")
    public String name;
    /**
     * "跳转链接"
     */
    @SerializedName("link")
    public String link;

    /**
     * Equal only for the exact same class with all six fields matching, a null matching only a
     * null. needToLogin is a String, so values like "true" and "1" differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MenuEntry menuEntry = (MenuEntry) obj;
        return Objects.equals(backgroundImgSrc, menuEntry.backgroundImgSrc) &&
                Objects.equals(iconImgSrc, menuEntry.iconImgSrc) &&
                Objects.equals(detailName, menuEntry.detailName) &&
                Objects.equals(name, menuEntry.name) &&
                Objects.equals(link, menuEntry.link)  &&
                Objects.equals(needToLogin, menuEntry.needToLogin);
    }

    /**
     * Hashes the same six fields equals checks, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(backgroundImgSrc, iconImgSrc, detailName, name, link,needToLogin);
    }
}
