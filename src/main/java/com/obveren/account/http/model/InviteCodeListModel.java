package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target pairing a phone and a userId with a list of invite codes. The inviteCodeType and
 * inviteCode keys land in InviteCodeInfo.type and InviteCodeInfo.value.
 */
public class InviteCodeListModel {
    @SerializedName("phone")
    public String phone;
    @SerializedName("userId")
    public String userId;
    @SerializedName("inviteCodeInfo")
    public List<InviteCodeInfo> inviteCodeInfo;

    public static class InviteCodeInfo {
        @SerializedName("inviteCodeType")
        public String type;
        @SerializedName("inviteCode")
        public String value;
    }
}
