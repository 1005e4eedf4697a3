/*
 * One goods line of an order, filled in two ways. Gson reads it from the order_goods arrays of
 * OrderListModel and OrderSummaryListModel, and list code builds it through four constructors as a
 * screen row that also carries order-level data. Annotated fields take their JSON keys, while
 * unannotated ones are matched by their Java names when parsed or set by the constructors. The
 * first two constructors fill a goods line from cart or order data; the third, for a shop-order
 * row, delegates to the fourth.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class OrderGoodsModel {
    @SerializedName("isGroupBuy")
    public boolean groupBuy;
    @SerializedName("isGift")
    public boolean gift;
    @SerializedName("afterSaleStatus")
    public int afterSaleStatus;
    @SerializedName("isExchange")
    public boolean exchangeable;
    @SerializedName("transaction_price")
    public String transactionPrice;
    @SerializedName("primary_image")
    public String goodsImage;
    @SerializedName("spec_nature_info")
    public String specInfo;
    @SerializedName("id")
    public int goodsId;
    @SerializedName("taxes")
    public String taxes;
    @SerializedName("afterSaleInfo")
    public AfterSaleInfo afterSaleInfo;
    @SerializedName("consign_status")
    public int consignStatus;
    @SerializedName("canAfterSale")
    public boolean canAfterSale;
    @SerializedName("promotion_price")
    public String promotionPrice;
    /**
     * JSON num lands in quantity.
     */
    @SerializedName("num")
    public int quantity;
    /**
     * No annotation, so Gson fills it only from a key spelled discountSummary. The type is the
     * order-level discount holder of OrderListModel.
     */
    public OrderListModel.Order.OrderListDiscount discountSummary;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("customs_price")
    public String customsPrice;
    @SerializedName("title")
    public String goodsName;
    @SerializedName("freight")
    public String freight;
    @SerializedName("is_free_refund")
    public int freeRefund;
    /**
     * orderStatus and cancelReason have no annotation and no constructor sets them; they change
     * only by direct assignment or through a JSON key of the same name.
     */
    public int orderStatus;
    public Object cancelReason;
    @SerializedName("payment")
    public String payment;
    @SerializedName("count_goods")
    public int countGoods;
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("price")
    public String price;
    @SerializedName("no")
    public String goodsNo;
    /**
     * The initial 2 survives only in objects built by the second constructor, which does not take
     * a buyType. Gson finds no no-argument constructor here and allocates without running
     * initializers, so parsed goods get 0 unless the JSON has a buyType key.
     */
    public int buyType = 2;
    /**
     * From here to buyerMessage no field has an annotation; they come from the constructors or
     * from JSON keys with the same names.
     */
    public int cartId;
    public int payType;
    public int sellerType;
    public int itemId;
    public String subject;
    public String specSummary;
    public ShopInfoModel shopInfo;
    public String remark;
    public OrderListModel.Order.SubOrder.OrderListShopDiscount promotionSummary;
    public int promotionId;
    public String promotionTag;
    public String memo;
    public int shopId;
    public String shopName;
    public boolean selected;
    public Object shopMemo;
    public int warehouseId;
    public String category;
    public String subtitle;
    public String brandName;
    public String barcode;
    public String unit;
    public String attribute;
    public int refundStatus;
    public String specName;
    public String skuCode;
    public String buyerMessage;

    /**
     * Goods line with its cart id, buy type and pay type. Parameters named after JSON keys land in
     * renamed fields: primaryImage goes to goodsImage, title to goodsName and specNatureInfo to
     * specInfo. Fields not passed keep their defaults, for example discountSummary stays null.
     */
    public OrderGoodsModel(int cartId, int buyType, String orderNo, int payType, int sellerType, int itemId,
            String subject, ShopInfoModel shopInfo, int goodsId, String goodsNo, String primaryImage, String title,
            String specNatureInfo, int quantity, String payment, boolean exchangeable, int freeRefund,
            boolean groupBuy, boolean gift, int afterSaleStatus, int countGoods, String attribute, int refundStatus,
            String specName, String transactionPrice, boolean canAfterSale, int consignStatus, String buyerMessage) {
        this.cartId = cartId;
        this.buyType = buyType;
        this.orderNo = orderNo;
        this.payType = payType;
        this.sellerType = sellerType;
        this.itemId = itemId;
        this.subject = subject;
        this.shopInfo = shopInfo;
        this.goodsId = goodsId;
        this.goodsNo = goodsNo;
        this.goodsImage = primaryImage;
        this.goodsName = title;
        this.specInfo = specNatureInfo;
        this.quantity = quantity;
        this.payment = payment;
        this.exchangeable = exchangeable;
        this.freeRefund = freeRefund;
        this.groupBuy = groupBuy;
        this.gift = gift;
        this.afterSaleStatus = afterSaleStatus;
        this.countGoods = countGoods;
        this.attribute = attribute;
        this.refundStatus = refundStatus;
        this.specName = specName;
        this.transactionPrice = transactionPrice;
        this.canAfterSale = canAfterSale;
        this.consignStatus = consignStatus;
        this.buyerMessage = buyerMessage;
    }

    /**
     * Sets the same fields as the constructor above except buyType and payType, which stay 2 and
     * 0. The parameter order differs, with itemId second and buyerMessage before consignStatus, so
     * switching a call between the two means reordering arguments, not just dropping two. Several
     * slots share int or String types, so a misordered call can still compile.
     */
    public OrderGoodsModel(int cartId, int itemId, String orderNo, String subject, int sellerType,
            ShopInfoModel shopInfo, int goodsId, String goodsNo, String primaryImage, String title,
            String specNatureInfo, int quantity, String payment, boolean exchangeable, int freeRefund,
            boolean groupBuy, boolean gift, int afterSaleStatus, int countGoods, String attribute, int refundStatus,
            String specName, String transactionPrice, boolean canAfterSale, String buyerMessage, int consignStatus) {
        this.cartId = cartId;
        this.itemId = itemId;
        this.orderNo = orderNo;
        this.subject = subject;
        this.sellerType = sellerType;
        this.shopInfo = shopInfo;
        this.goodsId = goodsId;
        this.goodsNo = goodsNo;
        this.goodsImage = primaryImage;
        this.goodsName = title;
        this.specInfo = specNatureInfo;
        this.quantity = quantity;
        this.payment = payment;
        this.exchangeable = exchangeable;
        this.freeRefund = freeRefund;
        this.groupBuy = groupBuy;
        this.gift = gift;
        this.afterSaleStatus = afterSaleStatus;
        this.countGoods = countGoods;
        this.attribute = attribute;
        this.refundStatus = refundStatus;
        this.specName = specName;
        this.transactionPrice = transactionPrice;
        this.canAfterSale = canAfterSale;
        this.buyerMessage = buyerMessage;
        this.consignStatus = consignStatus;
    }

    /*
     * One row of the order list (MyOrderListFragment builds one per goods, OrderItemViewHolder shows it), and
     * the goods of the list answers (goodsList), read under the same names. Row fields: orderType is the
     * order's level, 1 for a platform order not yet split into paid shop orders (the detail's orderflag), 2 for
     * a shop order; buyType 1 when that platform order spans several shops; orderId and shopOrderId the ids
     * the row's actions go by (getOrderId: orderType 1 takes orderId); paymentId groups the rows one payment
     * covers; sellerType is the order status (10 wait pay ... 60 finished), specSummary the order's total,
     * promotionId its pay type (20 offline transfer), promotionTag its business (TR_WRD, catering); headerType
     * and footerType 1 on the first and last row of an order.
     */
    @SerializedName("sku_id")
    public String skuId;
    @SerializedName("original_price")
    public String originalPrice;
    @SerializedName("goods_status")
    public int goodsStatus;
    @SerializedName("group_buy_id")
    public String groupBuyId;
    @SerializedName("afterSaleType")
    public String afterSaleType;
    @SerializedName("refund_id")
    public String refundId;
    @SerializedName("inAfterSale")
    public boolean inAfterSale;
    public int orderType;
    public String orderId;
    public String shopOrderId;
    public String parentOrderId;
    public String paymentId;
    /**
     * The fourth constructor passes it straight through; the third sets 0.
     */
    public int subOrderType;
    /**
     * The third constructor fills statusText and orderStatusText from the same argument; the
     * fourth takes them separately.
     */
    public String statusText;
    public String orderStatusText;
    public String createTime;
    public int headerType;
    public int footerType;
    public boolean showAfterSaleTip;

    /** A row of a shop order (the shop-order list and the search). */
    public OrderGoodsModel(int orderType, int shopId, String orderId, String shopName, int sellerType,
            ShopInfoModel shopInfo, int goodsId, String skuId, String goodsName, String goodsImage, String specInfo,
            String price, int quantity, String originalPrice, int goodsStatus, String groupBuyId,
            String afterSaleType, int afterSaleStatus, String freight, String specSummary, String statusText,
            int promotionId, String refundId, boolean inAfterSale, String shopOrderId, String createTime) {
        // Delegates with buyType 2, a null paymentId and subOrderType 0. Its own parameters list
        // freight before specSummary, but the delegate takes specSummary first, so this call swaps
        // them back. statusText fills both orderStatusText and statusText. Any change to either
        // signature must be mirrored here, since many slots are Strings and a swap still compiles.
        this(orderType, 2, orderId, null, 0, shopId, sellerType, shopInfo, goodsId, skuId, goodsName, goodsImage,
                specInfo, price, quantity, originalPrice, goodsStatus, groupBuyId, afterSaleType, afterSaleStatus,
                specSummary, freight, createTime, statusText, refundId, inAfterSale, statusText, shopOrderId);
        // shopName and promotionId are not parameters of the delegate, so they are set after it
        // returns; the sub-order constructor leaves them null and 0.
        this.shopName = shopName;
        this.promotionId = promotionId;
    }

    /** A row of a platform order's sub-order (the list of all orders and of those waiting for payment). */
    public OrderGoodsModel(int orderType, int buyType, String orderId, String paymentId, int subOrderType,
            int shopId, int sellerType, ShopInfoModel shopInfo, int goodsId, String skuId, String goodsName,
            String goodsImage, String specInfo, String price, int quantity, String originalPrice, int goodsStatus,
            String groupBuyId, String afterSaleType, int afterSaleStatus, String specSummary, String freight,
            String createTime, String orderStatusText, String refundId, boolean inAfterSale, String statusText,
            String shopOrderId) {
        // Sets only the row and goods fields it receives, with buyType taken from the argument.
        // shopName, promotionId, payType, cartId, itemId and the other cart fields stay at their
        // defaults.
        this.orderType = orderType;
        this.buyType = buyType;
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.subOrderType = subOrderType;
        this.shopId = shopId;
        this.sellerType = sellerType;
        this.shopInfo = shopInfo;
        this.goodsId = goodsId;
        this.skuId = skuId;
        this.goodsName = goodsName;
        this.goodsImage = goodsImage;
        this.specInfo = specInfo;
        this.price = price;
        this.quantity = quantity;
        this.originalPrice = originalPrice;
        this.goodsStatus = goodsStatus;
        this.groupBuyId = groupBuyId;
        this.afterSaleType = afterSaleType;
        this.afterSaleStatus = afterSaleStatus;
        this.specSummary = specSummary;
        this.freight = freight;
        this.createTime = createTime;
        this.orderStatusText = orderStatusText;
        this.refundId = refundId;
        this.inAfterSale = inAfterSale;
        this.statusText = statusText;
        this.shopOrderId = shopOrderId;
    }

    /**
     * After-sale details of one goods line: JSON bn into batchNo and type into afterSaleType, a
     * different field from the row-level afterSaleType above.
     */
    public static class AfterSaleInfo {
        @SerializedName("bn")
        public String batchNo;
        @SerializedName("type")
        public String afterSaleType;
    }

}
