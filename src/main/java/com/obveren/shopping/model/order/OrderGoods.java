/*
 * Gson fills one order line item from JSON through the @SerializedName keys: identifiers, image,
 * title, spec text and several prices. Only price is a double; the sell, promotion, transaction,
 * customs and payment prices and the num quantity all arrive as strings. Boolean flags mark
 * group-buy, exchange and gift lines. The after-sale block says whether after-sale is allowed, its
 * status, how many units were refunded and which notice to show. remark, quantity, platformFrom
 * and orderStatus have no annotation, so Gson matches them by their Java names, and the app can
 * also set them after parsing.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderGoods {

    @SerializedName("id")
    public String id;
    @SerializedName("no")
    public String no;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("order_shop_no")
    public String orderShopNo;
    /**
     * The quantity arrives as a string here. It is separate from the int quantity field further
     * down.
     */
    @SerializedName("num")
    public String num;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("sku_id")
    public String skuId;
    @SerializedName("primary_image")
    public String imageUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("spec_nature_info")
    public String specDesc;
    @SerializedName("type")
    public String type;
    @SerializedName("trade_type")
    public String tradeType;
    @SerializedName("deduct_store_type")
    public String deductStoreType;
    /**
     * The is_free_refund value is read into this field as the server's raw string.
     */
    @SerializedName("is_free_refund")
    public String sevenDayReturn;
    @SerializedName("price")
    public double price;

    /**
     * Unlike price, these prices are strings, so they must be converted before any arithmetic.
     * They are null when their key is missing.
     */
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("promotion_price")
    public String promotionPrice;
    @SerializedName("transaction_price")
    public String transactionPrice;
    @SerializedName("customs_price")
    public String customsPrice;

    @SerializedName("payment")
    public String payment;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * This line's payment entries, using the same PaymentInfo type as the order-level list.
     */
    @SerializedName("payments")
    public List<PaymentInfo> payDetail;

    /**
     * These camelCase keys differ from the snake_case keys above, and each must match the server's
     * field name exactly.
     */
    @SerializedName("isGroupBuy")
    public boolean groupBuy;
    @SerializedName("isExchange")
    public boolean exchangeBuy;
    @SerializedName("isGift")
    public boolean gift;

    /**
     * 售后字段
     */
    @SerializedName("canAfterSale")
    public boolean afterSaleVisible;//是否允许售后

    @SerializedName("afterSaleStatus")
    public int afterSaleStatus;//售后的状态

    @SerializedName("afterSaleCount")
    public int afterSaleCount;//已退款个数

    @SerializedName("showAfterSaleTimeOutMsg")
    public boolean afterSaleExpired;//是否显示过售后期文案

    @SerializedName("showGtAfterSaleCountMsg")
    public boolean afterSaleLimited;//是否显示超过可退款个数文案

    @SerializedName("afterSaleInfo")
    public AfterSaleInfo afterSale; //退货申请单

    public String remark;
    public int quantity;
    /** Copied from the order: its platform (TR_WRD has no after-sale) and its status. */
    public String platformFrom;
    public int orderStatus;

    @SerializedName("promotions")
    public List<OrderPromotion> promotions;

    public static class OrderPromotion{
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("order_shop_no")
        public String orderShopNo;
        @SerializedName("order_good_no")
        public String orderGoodNo;
        @SerializedName("order_no")
        public String orderNo;

        public static class PromotionRef{
            @SerializedName("promotion_id")
            public String promotionId;
            @SerializedName("type")
            public String type;
            @SerializedName("role")
            public String role;
        }

    }

    /**
     * The JSON key "bn" is read into oid.
     */
    public static class AfterSaleInfo {
        @SerializedName("bn")
        public String oid;
        @SerializedName("type")
        public String type;

    }

    /**
     * Holds the promotion id, type and role, the same shape as PromotionRef, listed under the
     * "promotion" key.
     */
    public static class DiscountSummary {

        @SerializedName("promotion")
        public List<DiscountPromotion> promotion;

        public static class DiscountPromotion {

            @SerializedName("promotion_id")
            public String promotionId;
            @SerializedName("type")
            public String type;
            @SerializedName("role")
            public String role;
        }
    }
}
