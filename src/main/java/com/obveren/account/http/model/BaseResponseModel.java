package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope with code and message strings and a nested StatusBody. The StatusBody carries
 * status, version and secretCode, and Gson reads all of them from JSON as strings.
 */
public class BaseResponseModel {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public StatusBody body;

    public static class StatusBody {
        @SerializedName("status")
        public String status;
        @SerializedName("version")
        public String version;
        @SerializedName("secretCode")
        public String secretCode;
    }
}
