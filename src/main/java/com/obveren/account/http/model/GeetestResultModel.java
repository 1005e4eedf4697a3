package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target where success is a string, serverStatus is an int, and the new_captcha key maps to
 * newCaptcha. The challenge and gt fields are strings.
 */
public class GeetestResultModel {
    @SerializedName("success")
    public String success;
    @SerializedName("challenge")
    public String challenge;
    @SerializedName("serverStatus")
    public int serverStatus;
    @SerializedName("gt")
    public String gt;
    @SerializedName("new_captcha")
    public boolean newCaptcha;
}
