package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills userId, newUser and keepOnline by reflection, even though all three fields are
 * private.
 */
public class OnlineStateModel {
    @SerializedName("userId")
    private String userId;
    @SerializedName("isNew")
    private boolean newUser;
    @SerializedName("keepOnline")
    private boolean keepOnline;
}
