/*
 * Gson model of an error with a string code and a string message.
 */
package com.obveren.core.http;

import com.google.gson.annotations.SerializedName;

public class ApiError {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
}
