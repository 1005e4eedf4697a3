package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the JSON key have onto hasRecord, which is false when the key is missing.
 */
public class HasRecordModel {
    @SerializedName("have")
    public boolean hasRecord;
}
