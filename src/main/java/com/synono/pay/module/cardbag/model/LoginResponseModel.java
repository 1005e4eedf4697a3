/*
 * Gson model for a login reply that holds a single boolean result.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponseModel {

    @SerializedName("result")
    public boolean result;
}
