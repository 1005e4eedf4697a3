/*
 * Holds four tab labels read from the JSON keys mall, discovery, shopcart and user.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class TabNames {
    @SerializedName("mall")
    public String mall;
    @SerializedName("discovery")
    public String discovery;
    @SerializedName("shopcart")
    public String shopcart;
    @SerializedName("user")
    public String user;
}
