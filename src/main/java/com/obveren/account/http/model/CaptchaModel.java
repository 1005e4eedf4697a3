package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped captcha response holding the captcha value, its captchaId and an imageType string.
 */
public class CaptchaModel {
    @SerializedName("captcha")
    public String captcha;
    @SerializedName("captchaId")
    public String captchaId;
    @SerializedName("imageType")
    public String imageType;
}
