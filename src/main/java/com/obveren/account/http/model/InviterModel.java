package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * The inviter's id and phone, as two Gson-mapped strings.
 */
public class InviterModel {
    @SerializedName("inviterId")
    public String inviterId;
    @SerializedName("inviterPhone")
    public String inviterPhone;
}
