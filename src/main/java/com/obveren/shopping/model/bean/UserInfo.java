/*
 * Holds a user's profile fields as strings, including birthDay and sex, which are not parsed into
 * date or enum types here.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("phone")
    public String phone;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("realName")
    public String realName;

    @SerializedName("birthDay")
    public String birthDay;

    @SerializedName("sex")
    public String sex;

    @SerializedName("motte")
    public String motte;

    @SerializedName("avatar")
    public String avatar;

}
