/*
 * Wraps one page of coupons: the list under couponList.data, counts by state, and a pager with
 * current page, total, token, count, action and link.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponListPage {

    public static class CouponListData {

        @SerializedName("data")
        public List<Coupon> data;

        @SerializedName("count")
        public CouponCount count;

        /**
         * Holds the per-state counts from no_use, used and expired; they are read independently
         * and are not checked against the list size.
         */
        public static class CouponCount {

            @SerializedName("no_use")
            public int noUse;

            @SerializedName("used")
            public int used;

            @SerializedName("expired")
            public int expired;

        }
    }

    public static class Pager {

        @SerializedName("current")
        public int current;

        @SerializedName("total")
        public int total;

        @SerializedName("token")
        public int token;

        @SerializedName("count")
        public int count;

        @SerializedName("action")
        public String action;

        @SerializedName("link")
        public String link;

    }

    @SerializedName("couponList")
    public CouponListData couponList;

    @SerializedName("pagers")
    public Pager pagers;

}
