package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target holding a code with its description, an int expiry timestamp, a day count and a
 * last-modify date string. The int fields read as zero when their key is absent.
 */
public class ActiveConfigModel {
    @SerializedName("code")
    public String code;
    @SerializedName("description")
    public String description;
    @SerializedName("expireTimeStamp")
    public int expireTimeStamp;
    @SerializedName("activeConfigDays")
    public int activeConfigDays;
    @SerializedName("lastModifyDate")
    public String lastModifyDate;
}
