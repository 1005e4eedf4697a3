package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Membership details whose snake_case JSON keys are renamed to camelCase fields, such as
 * member_name to memberName and is_vip to isVip. remainDays and vipDiscount are ints, so they read
 * as zero when absent, and isVip reads as false.
 */
public class MemberInfoModel {
    @SerializedName("member_name")
    public String memberName;
    @SerializedName("member_sex")
    public String memberSex;
    @SerializedName("type")
    public String type;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("inviter")
    public String inviter;
    @SerializedName("remain_days")
    public int remainDays;
    @SerializedName("is_vip")
    public boolean isVip;
    @SerializedName("id")
    public String id;
    @SerializedName("vip_discount")
    public int vipDiscount;
    @SerializedName("phone")
    public String phone;
}
