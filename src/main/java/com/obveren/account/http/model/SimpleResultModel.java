package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * A success flag, false when absent, together with a message string.
 */
public class SimpleResultModel {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
}
