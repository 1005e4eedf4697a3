/*
 * Describes one link entry from JSON: a display name, a jump type string and a target link.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class LinkEntry {
    /**
     * 显示名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 跳转类型
     */
    @SerializedName("type")
    public String type;
    /**
     * 跳转外链
     */
    @SerializedName("link")
    public String link;
}
