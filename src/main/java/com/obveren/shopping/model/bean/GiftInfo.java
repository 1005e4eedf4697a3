/*
 * Reads a gift URL nested as data.gift.url; each level may be null if its key is absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class GiftInfo {


    public static class GiftUrl {
        @SerializedName("url")
        public String url;
    }

    public static class GiftData {
        @SerializedName("gift")
        public GiftUrl gift;
    }


    @SerializedName("data")
    public GiftData data;
}
