/*
 * Gson model for the unclaimed red envelope list: summary counts and an expiry hour at the top
 * level, then one ListBean per envelope. Gson fills each field from its SerializedName key, so a
 * key absent from the JSON leaves an int at 0 and a reference at null.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 未领取红包列表
 */
public class TrpayUnclaimedRedModel {
    @SerializedName("totalNum")
    public int totalNum;//总个数
    @SerializedName("expireHour")
    public int expireHour;//过期时间
    @SerializedName("expireNum")
    public int expireNum;//过期个数
    /**
     * Stays null when the response has no list key, so callers must check it before iterating.
     */
    @SerializedName("list")
    public List<ListBean> list;


    /**
     * One envelope entry; amount is a double, and createDate is a long holding the creation time.
     */
    public static class ListBean {
        @SerializedName("sendUserFace")
        public String sendUserFace;//发红包头像
        @SerializedName("sendUserName")
        public String sendUserName;
        @SerializedName("amount")
        public double amount;//红包大小
        @SerializedName("businessNo")
        public String businessNo;//红包编号
        @SerializedName("businessDesc")
        public String businessDesc;
        @SerializedName("createDate")
        public long createDate;//红包创建时间
        @SerializedName("expire")
        public boolean expire;
    }
}
