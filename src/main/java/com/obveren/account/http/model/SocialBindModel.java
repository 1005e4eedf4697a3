package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the JSON keys qq and weixin onto the booleans qqBound and weixinBound.
 */
public class SocialBindModel {
    @SerializedName("qq")
    public boolean qqBound;
    @SerializedName("weixin")
    public boolean weixinBound;
}
