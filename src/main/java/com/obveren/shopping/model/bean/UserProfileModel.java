/*
 * Gson-mapped user profile of phone, user name and avatar. The fields are private, so Gson sets
 * them by reflection and other code goes through the getters and setters, which only read and
 * assign.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserProfileModel {

    @SerializedName("phone")
    private String phone;
    @SerializedName("userName")
    private String userName;
    @SerializedName("avatar")
    private String avatar;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
