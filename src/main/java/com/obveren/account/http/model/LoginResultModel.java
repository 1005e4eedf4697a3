package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a login response with token, userId and profile strings. It also has isNew,
 * mapped to newUser, and a warning flag, both false when absent.
 */
public class LoginResultModel {
    @SerializedName("token")
    public String token;
    @SerializedName("isNew")
    public boolean newUser;
    @SerializedName("userId")
    public String userId;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("phone")
    public String phone;
    @SerializedName("ident")
    public String ident;
    @SerializedName("warning")
    public boolean warning;
    /**
     * 登录帐号，即手机号
     */
    @SerializedName("loginAcctName")
    public String loginAcctName;
    /**
     * Mapped from userName, like the field of the same name in AccountUserProfileModel.
     */
    @SerializedName("userName")
    public String userName;
}
