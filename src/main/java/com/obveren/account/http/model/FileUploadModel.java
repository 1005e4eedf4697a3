package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of an upload as mapped by Gson: a fileId, an accessURL and an address string.
 */
public class FileUploadModel {
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("accessURL")
    public String accessURL;
    @SerializedName("address")
    public String address;
}
