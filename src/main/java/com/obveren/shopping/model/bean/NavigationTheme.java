/*
 * Holds navigation styling read from navigationBar and segmentBar: search text and link, colors,
 * image sources and customServer, all as strings.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class NavigationTheme {
    /**
     * Holds the segment title colors in normal and selected states plus the indicator color, kept
     * as strings and not parsed here.
     */
    public static class SegmentBarStyle {
        @SerializedName("titleNormalColor")
        public String titleNormalColor;

        @SerializedName("titleSelectedColor")
        public String titleSelectedColor;

        /**
         * The JSON key keeps the spelling indictorColor while the field is indicatorColor; the
         * annotation string must match the server's key exactly.
         */
        @SerializedName("indictorColor")
        public String indicatorColor;

    }

    public static class NavigationBarStyle {


        @SerializedName("searchTitle")
        public String searchTitle;

        @SerializedName("searchLink")
        public String searchLink;

        @SerializedName("searchTitleColor")
        public String searchTitleColor;

        @SerializedName("backgroundImgSrc")
        public String backgroundImgSrc;

        @SerializedName("classImgSrc")
        public String classImgSrc;

        @SerializedName("qrScanImgSrc")
        public String qrScanImgSrc;

        @SerializedName("customServer")
        public String customServer;

    }

    @SerializedName("navigationBar")
    public NavigationBarStyle navigationBar;

    @SerializedName("segmentBar")
    public SegmentBarStyle segmentBar;

}
