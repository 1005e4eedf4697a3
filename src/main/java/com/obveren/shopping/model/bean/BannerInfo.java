/*
 * Gson fills a banner's image source and link from identically named keys.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {

    @SerializedName("imageSrc")
    public String imageSrc;

    @SerializedName("link")
    public String link;

}
