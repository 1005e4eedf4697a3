package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * A phone string plus setPassWord, mapped to passwordSet, which is false when absent.
 */
public class PasswordStatusModel {
    @SerializedName("phone")
    public String phone;
    @SerializedName("setPassWord")
    public boolean passwordSet;
}
