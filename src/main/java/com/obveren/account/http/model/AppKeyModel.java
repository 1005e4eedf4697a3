package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of a public key string and an app id.
 */
public class AppKeyModel {
    @SerializedName("publicKey")
    public String publicKey;
    @SerializedName("appId")
    public String appId;
}
