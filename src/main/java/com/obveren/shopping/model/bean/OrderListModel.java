/*
 * Gson-mapped page of orders. Each order groups its shop orders, and each shop order lists its
 * goods as OrderGoodsModel. Totals and counts sit at page level, money and status at order and
 * shop-order level, and paging uses OrderSummaryListModel's page type. Discount text sits in a
 * small nested holder at both levels.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListModel {

    @SerializedName("list")
    public List<Order> orders;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("count")
    public int count;
    /**
     * Paging reads total_page into totalPage and current_page into pageNum, through the summary
     * model's class rather than OrderListPageInfo below.
     */
    @SerializedName("page")
    public OrderSummaryListModel.OrderSummaryPageInfo page;

    /**
     * "id" and "no" here belong to the order; in SubOrder the same keys hold the shop order's id
     * and number.
     */
    public static class Order {

        @SerializedName("id")
        public String orderId;
        @SerializedName("no")
        public String orderNo;
        @SerializedName("total_fee")
        public String totalFee;
        @SerializedName("tax_fee")
        public String taxFee;
        /**
         * post_fee lands in freight and payment in totalPrice, the same pairing SubOrder and
         * OrderSummaryListModel.Order use.
         */
        @SerializedName("post_fee")
        public String freight;
        @SerializedName("payment")
        public String totalPrice;
        @SerializedName("status")
        public int status;
        @SerializedName("platform_from")
        public String platformFrom;
        @SerializedName("cancel_status")
        public int cancelStatus;
        @SerializedName("count_goods")
        public int countGoods;
        /**
         * Object, so the reason keeps whatever JSON type it has as Gson's generic value;
         * OrderSummaryListModel reads the same key as a String.
         */
        @SerializedName("cancel_reason")
        public Object cancelReason;
        @SerializedName("pay_type")
        public int payType;
        /**
         * Null when the answer omits order_shops; there is no empty default.
         */
        @SerializedName("order_shops")
        public List<SubOrder> subOrders;
        @SerializedName("discount_summary")
        public OrderListDiscount discountSummary;
        @SerializedName("created_at")
        public String createTime;
        @SerializedName("status_text")
        public String statusText;

        public static class OrderListDiscount {
            @SerializedName("promotion")
            public String promotion;
        }

        public static class SubOrder {
            @SerializedName("id")
            public String orderId;
            /**
             * Here no is the shop order's number, while order_no below is read separately into
             * orderNo.
             */
            @SerializedName("no")
            public String shopNo;
            @SerializedName("order_no")
            public String orderNo;
            @SerializedName("total_fee")
            public String totalFee;
            @SerializedName("post_fee")
            public String freight;
            @SerializedName("payment")
            public String totalPrice;
            @SerializedName("buyer_message")
            public String buyerMessage;
            /**
             * Object as in cancelReason: its JSON type is not fixed here.
             */
            @SerializedName("shop_memo")
            public Object shopMemo;
            @SerializedName("status")
            public int status;
            @SerializedName("shop_info")
            public ShopInfoModel shop;
            @SerializedName("shop_name")
            public String shopName;
            @SerializedName("count_goods")
            public int countGoods;
            @SerializedName("discount_summary")
            public OrderListShopDiscount discountSummary;
            /**
             * Goods are parsed straight into OrderGoodsModel, so only its annotated fields and
             * fields named as the JSON keys are filled.
             */
            @SerializedName("order_goods")
            public List<OrderGoodsModel> goodsList;
            @SerializedName("consign_status")
            public int consignStatus;
            /** 10 while the platform order waits for its one payment, 20 once the shop order stands alone. */
            @SerializedName("order_type")
            public int orderType;
            @SerializedName("status_text")
            public String statusText;

            public static class OrderListShopDiscount {
                @SerializedName("promotion")
                public String promotion;
            }
        }
    }

    /**
     * Paging pair that reads current_page into currentPage, where OrderSummaryPageInfo names it
     * pageNum.
     */
    public static class OrderListPageInfo {
        @SerializedName("total_page")
        public int totalPage;
        @SerializedName("current_page")
        public int currentPage;
    }
}
