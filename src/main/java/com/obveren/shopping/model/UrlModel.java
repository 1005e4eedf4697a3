/*
 * Pairs a "url" value with a separate "complete_url" value taken from the same response.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class UrlModel {
    @SerializedName("url")
    public String url;
    @SerializedName("complete_url")
    public String completeUrl;
}
