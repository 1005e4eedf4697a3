/*
 * Gson-mapped page of shop orders, each with its shop, money, status, goods, platform source and
 * payment. It has the same page-level totals as OrderListModel, and its paging class is the one
 * OrderListModel's page field also uses.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSummaryListModel {

    @SerializedName("list")
    public List<Order> orders;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("count")
    public int count;
    @SerializedName("page")
    public OrderSummaryPageInfo page;

    public static class Order {
        @SerializedName("id")
        public String orderId;
        /**
         * Both no and order_no are read, into orderNumber and orderNo, as separate values.
         */
        @SerializedName("no")
        public String orderNumber;
        @SerializedName("order_no")
        public String orderNo;
        @SerializedName("total_fee")
        public String totalFee;
        @SerializedName("payment")
        public String totalPrice;
        @SerializedName("post_fee")
        public String freight;
        @SerializedName("buyer_message")
        public String buyerMessage;
        @SerializedName("shop_info")
        public ShopInfoModel shop;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("shop_memo")
        public Object shopMemo;
        @SerializedName("status")
        public int status;
        @SerializedName("cancel_status")
        public int cancelStatus;
        /**
         * A String here, while OrderListModel reads cancel_reason as Object; a JSON object or
         * array under this key makes the parse fail.
         */
        @SerializedName("cancel_reason")
        public String cancelReason;
        @SerializedName("consign_status")
        public int consignStatus;
        @SerializedName("count_goods")
        public int countGoods;
        @SerializedName("discount_summary")
        public OrderSummaryDiscount discountSummary;
        @SerializedName("order_goods")
        public List<OrderGoodsModel> goodsList;
        /**
         * Top-level pay_type, separate from payment.payType below; the class does not keep the two
         * in step.
         */
        @SerializedName("pay_type")
        public int payType;
        /**
         * Nested under order, holding only where the platform order came from.
         */
        @SerializedName("order")
        public OrderSummaryPlatform order;
        @SerializedName("canAfterSale")
        public boolean canAfterSale;
        @SerializedName("created_at")
        public String createTime;
        @SerializedName("status_text")
        public String statusText;
        @SerializedName("pay")
        public OrderPayment payment;
        /** Set by the list when any of the goods is in after-sale. */
        public boolean hasAfterSaleGoods;

        public static class OrderPayment {
            /** 10 online, 20 offline company transfer. */
            @SerializedName("pay_type")
            public int payType;
        }

        public static class OrderSummaryPlatform {
            @SerializedName("platform_from")
            public String platformFrom;
        }

        public static class OrderSummaryDiscount {
            @SerializedName("promotion")
            public String promotion;
        }


    }

    /**
     * Shared with OrderListModel.page; current_page lands in pageNum.
     */
    public static class OrderSummaryPageInfo {
        @SerializedName("total_page")
        public int totalPage;
        @SerializedName("current_page")
        public int pageNum;
    }
}
