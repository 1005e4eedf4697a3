/*
 * Paged red packet response with the same layout as CouponListModel, plus a rule text from
 * "rule_text" alongside the counts, the PageModel and the RedPacketsBean entries.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedPacketListModel {

    @SerializedName("red_packet")
    public RedPacketData redPacket;

    public static class RedPacketData {
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("count")
        public int count;
        @SerializedName("page")
        public PageModel pageInfo;

        @SerializedName("rule_text")
        public String rule;

        @SerializedName("data")
        public List<RedPacketsBean> list;//红包列表
    }
}
