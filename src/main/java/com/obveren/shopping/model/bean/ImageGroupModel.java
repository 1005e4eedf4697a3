/*
 * Gson-mapped image group answer: a cover image, a corner image and an etag string, each image
 * with a link, an image source and size values.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ImageGroupModel {
    @SerializedName("cover")
    public CoverImageInfo cover;
    @SerializedName("corner")
    public CornerImageInfo corner;
    @SerializedName("etag")
    public String etag;

    /**
     * The Java names differ from the JSON keys: link goes to targetUrl, imgSrc to imageUrl, ratio
     * to aspectRatio and widthRatio to widthScale. Renaming a Java field is harmless, but the
     * annotation strings must stay as the answer spells them.
     */
    public static class CoverImageInfo {
        @SerializedName("link")
        public String targetUrl;
        @SerializedName("imgSrc")
        public String imageUrl;
        @SerializedName("ratio")
        public float aspectRatio;
        @SerializedName("widthRatio")
        public float widthScale;
    }

    /**
     * Shares the link, imgSrc and ratio keys with the cover image but keeps the JSON names, and
     * reads a width key in place of widthRatio.
     */
    public static class CornerImageInfo {
        @SerializedName("link")
        public String link;
        @SerializedName("imgSrc")
        public String imgSrc;
        @SerializedName("width")
        public float width;
        @SerializedName("ratio")
        public float ratio;
    }
}
