package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped avatar and nickname, where the JSON key is the camel-cased nickName.
 */
public class AvatarNickModel {
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
}
