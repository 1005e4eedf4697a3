package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same qq and weixin mapping onto qqBound and weixinBound as SocialBindModel.
 */
public class SocialLoginStatusModel {
    @SerializedName("qq")
    public boolean qqBound;
    @SerializedName("weixin")
    public boolean weixinBound;
}
