/*
 * Paging data shared by CouponListModel and RedPacketListModel, with the page numbers and the
 * total all read as ints.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class PageModel {
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("current_page")
    public int currentPage;
    /** How many records all pages hold. */
    @SerializedName("total")
    public int total;
}
