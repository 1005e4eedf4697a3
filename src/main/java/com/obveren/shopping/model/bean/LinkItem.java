/*
 * Holds a link's URL, name and title as read from identically named keys.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class LinkItem {

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("title")
    public String title;


}
