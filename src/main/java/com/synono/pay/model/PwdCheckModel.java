/*
 * Gson model for a password check reply that holds a single boolean result.
 */
package com.synono.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * 密码校验返回
 */
public class PwdCheckModel {

    @SerializedName("result")
    public boolean result;

}
