/*
 * Gson target for a paged coupon response: the "coupon" object carries two counts, a PageModel and
 * the page's CouponsBean entries.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponListModel {

    @SerializedName("coupon")
    public CouponData coupon;

    public static class CouponData {
        /**
         * totalCount and count come from separate JSON keys, and nothing checks that they agree.
         */
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("count")
        public int count;
        @SerializedName("page")
        public PageModel pageInfo;

        @SerializedName("data")
        public List<CouponsBean> list;//优惠券列表
    }
}
