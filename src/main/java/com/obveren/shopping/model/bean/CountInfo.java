/*
 * Holds a count and a URL read from matching keys.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CountInfo {

    @SerializedName("count")
    public int count;

    @SerializedName("url")
    public String url;

}
