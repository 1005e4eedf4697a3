/*
 * Holds one page of order-list results parsed by Gson: paging counters, totals, and a list of
 * trades, each with its own list of goods.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyOrderListItemModel implements Serializable {

    /**
     * Stays null when the response has no "pagers" object.
     */
    @SerializedName("pagers")
    public PagersBean pagers;
    @SerializedName("total")
    public int total;
    @SerializedName("count")
    public int count;
    @SerializedName("trades")
    public List<TradesBean> trades;

    public static class PagersBean implements Serializable  {
        @SerializedName("totalCount")
        public int totalCount;
        @SerializedName("totalPage")
        public int totalPage;
        @SerializedName("pageIndex")
        public int pageIndex;
    }

    /**
     * Money values such as totalFee, payment, postFee and discountFee are kept as strings exactly
     * as sent, so do arithmetic only after parsing them.
     */
    public static class TradesBean implements Serializable {

        @SerializedName("id")
        public String id;
        @SerializedName("total_fee")
        public String totalFee;
        @SerializedName("payment")
        public String payment;
        @SerializedName("post_fee")
        public String postFee;
        @SerializedName("status")
        public String status;
        /**
         * createdTime is a long, unlike the int timestamps in other beans, so large values fit
         * without overflow.
         */
        @SerializedName("created_time")
        public long createdTime;
        @SerializedName("buy_type")
        public int buyType;
        @SerializedName("discount_fee")
        public String discountFee;
        @SerializedName("item_num")
        public int itemNum;
        @SerializedName("good_orders")
        public List<GoodOrdersBean> goodOrders;
        @SerializedName("is_virtual")
        public int isVirtual;
        /**
         * isTimeOut must be a JSON boolean, while isVirtual is read as an int.
         */
        @SerializedName("is_time_out")
        public boolean isTimeOut;
        @SerializedName("pay_type")
        public String payType;
        @SerializedName("platform")
        public String platform;
        @SerializedName("type")
        public int type;
        @SerializedName("group_buy_status")
        public String groupBuyStatus;
        @SerializedName("item_gifts_count")
        public int itemGiftsCount;

        public static class GoodOrdersBean implements Serializable {
            @SerializedName("title")
            public String title;
            @SerializedName("status")
            public String status;
            @SerializedName("item_id")
            public int itemId;
            public String price;
            @SerializedName("spec_nature_info")
            public String specNatureInfo;
            @SerializedName("pic_path")
            public String picPath;
            public String id;
            @SerializedName("num")
            public int num;
            @SerializedName("after_sales_num")
            public int afterSalesNum;
        }
    }
}
