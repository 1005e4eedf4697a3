package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Login user data mapped by Gson as strings, with isNew mapped to newUser and a warning flag. It
 * has no phone, loginAcctName or userName field.
 */
public class UserLoginModel {
    @SerializedName("userId")
    public String userId;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("token")
    public String token;
    @SerializedName("isNew")
    public boolean newUser;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("ident")
    public String ident;
    @SerializedName("warning")
    public boolean warning;
}
