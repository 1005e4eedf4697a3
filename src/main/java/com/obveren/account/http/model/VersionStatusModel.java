package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level status, version and secretCode strings, the same keys that BaseResponseModel nests
 * inside StatusBody.
 */
public class VersionStatusModel {
    @SerializedName("status")
    public String status;
    @SerializedName("version")
    public String version;
    @SerializedName("secretCode")
    public String secretCode;
}
