/*
 * Gson fills this class from an order's JSON through the @SerializedName keys, so each key must
 * match the server's field name exactly. Any key that is absent leaves the Java default: null for
 * objects and lists, 0 for ints and 0.0 for doubles. Money is kept as doubles and every timestamp
 * as an unparsed string. The int constants name status values, and the nested GroupBuyInfo carries
 * a group's progress as joined and required counts.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.cart.ShopInfo;

import java.util.List;

public class OrderDetail {

    /**
     * 返回结构 的状态字段
     */
    public static final int STATUS_WAIT_PAY = 10;
    /**
     * These values are compared with status and must match the numbers the server sends and the
     * screens show: 25 waits for shipping (partly shipped is 40 with consign status 20), 30 and 31
     * are closed, 50 is received and 60 evaluated.
     */
    public static final int STATUS_PAID = 20;
    public static final int STATUS_WAIT_SEND = 25;
    public static final int STATUS_CONSIGNED = 40;
    public static final int STATUS_RECEIVED = 50;
    public static final int STATUS_FINISHED = 60;
    public static final int STATUS_CLOSED = 30;
    public static final int STATUS_CANCELLED = 31;

    @SerializedName("id")
    public String id;
    @SerializedName("no")
    public String no;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("buyer_message")
    public String leaveMessage;
    @SerializedName("shop_memo")
    public String shopMemo;
    @SerializedName("shop_info")
    public ShopInfo shopInfo;
    /**
     * Amounts arrive as JSON numbers and are held as doubles, so a missing key reads as 0.0 rather
     * than null.
     */
    @SerializedName("payment")
    public double payment;
    @SerializedName("total_fee")
    public double totalFee;
    @SerializedName("post_fee")
    public double postFee;
    /**
     * These flags are kept as the raw strings the server sends, not as booleans.
     */
    @SerializedName("is_discard")
    public String isDiscard;
    @SerializedName("is_del")
    public String isDel;
    @SerializedName("status")
    public int status;
    @SerializedName("cancel_from")
    public String cancelFrom;
    @SerializedName("cancel_status")
    public int cancelStatus;
    @SerializedName("cancel_reason")
    public String cancelReason;
    @SerializedName("tax_fee")
    public double taxFee;
    @SerializedName("consign_status")
    public int consignStatus;
    @SerializedName("count_goods")
    public int countGoods;
    /**
     * The order's line items. This is null when the key is absent, so it must be null-checked
     * before iterating.
     */
    @SerializedName("order_goods")
    public List<OrderGoods> goods;
    @SerializedName("payments")
    public List<PaymentInfo> payments;
    @SerializedName("discount_summary")
    public OrderDiscountBean discountSummary;

    /**
     * The nested "order" object is parsed as an OrderDetailBean alongside the top-level fields.
     */
    @SerializedName("order")
    public OrderDetailBean orderInfo;
    @SerializedName("group_buy_info")
    public GroupBuyInfo groupBuyInfo;
    /**
     * Each timestamp is stored exactly as the server's string and is never parsed here. A missing
     * key leaves null.
     */
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("payed_at")
    public String payedAt;
    @SerializedName("consigned_at")
    public String consignedAt;
    @SerializedName("received_at")
    public String receivedAt;
    @SerializedName("end_at")
    public String endAt;
    @SerializedName("deleted_at")
    public String deletedAt;
    @SerializedName("timeout_received_at")
    public String timeoutReceivedAt;
    @SerializedName("finished_at")
    public String finishedAt;
    @SerializedName("closed_at")
    public String closedAt;
    /** Why the order was closed, shown when the shop closed it (cancel_from "10"). */
    @SerializedName("reason")
    public String reason;
    /** The parcels' tracking entries; without any there is no logistics to look at. */
    @SerializedName("logistics_infos")
    public List<Object> logisticsInfos;

    /**
     * Group-buy data. The "object" key holds the group's progress, which is parsed into
     * GroupBuyStatus.
     */
    public static class GroupBuyInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("object_id")
        public String objectId;
        @SerializedName("object")
        public GroupBuyStatus groupStatus;

        /**
         * Group progress as joinedCount out of requiredCount. For example, 2 of 3 means one more
         * person is needed. The state and expiry stay as server strings.
         */
        public static class GroupBuyStatus {
            @SerializedName("group_status")
            public String state;
            @SerializedName("current_person")
            public int joinedCount;
            @SerializedName("required_person")
            public int requiredCount;
            @SerializedName("expire_time")
            public String endAt;
        }
    }
}
