package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Two JSON booleans, exists and ok, each false when its key is absent.
 */
public class ExistsModel {
    @SerializedName("exists")
    public boolean exists;
    @SerializedName("ok")
    public boolean ok;
}
