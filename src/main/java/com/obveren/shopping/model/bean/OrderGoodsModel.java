package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Annotated fields come from JSON; the un-annotated ones below are read under their Java names by
 * default, or set by the constructors.
 */
public class OrderGoodsModel {
    /**
     * The is-prefixed keys here map to boolean fields and need JSON true or false, since a numeric
     * 0/1 fails to parse. is_free_refund below is an int instead.
     */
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
    public String primaryImage;
    @SerializedName("spec_nature_info")
    public String specNatureInfo;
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
    @SerializedName("num")
    public int quantity;
    public OrderListModel.OrderListItem.OrderListDiscount discountSummary;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("customs_price")
    public String customsPrice;
    @SerializedName("title")
    public String title;
    @SerializedName("freight")
    public String freight;
    @SerializedName("is_free_refund")
    public int freeRefund;
    public int orderStatus;
    /**
     * Object fields take whatever JSON type arrives: a string, Double, boolean, list or map.
     */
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
     * 2 survives where a constructor leaves it unset, as the second one does. With no no-arg
     * constructor, Gson skips field initializers, so parsed instances hold 0.
     */
    public int buyType = 2;
    public int cartId;
    public int payType;
    public int sellerType;
    public int itemId;
    public String subject;
    public String specSummary;
    public ShopInfoModel shopInfo;
    public String remark;
    public OrderListModel.OrderListItem.OrderListShop.OrderListShopDiscount promotionSummary;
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
     * Overload taking buyType and payType. Its parameters are positional among many ints and
     * Strings, so a swapped pair still compiles.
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
        this.primaryImage = primaryImage;
        this.title = title;
        this.specNatureInfo = specNatureInfo;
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
     * Told apart from the first overload only by parameter types and order (itemId second,
     * buyerMessage before consignStatus); payType stays 0 and buyType keeps 2.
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
        this.primaryImage = primaryImage;
        this.title = title;
        this.specNatureInfo = specNatureInfo;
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
        this.transactionPrice = transactionPrice;
        this.canAfterSale = canAfterSale;
        this.buyerMessage = buyerMessage;
        this.consignStatus = consignStatus;
    }

    public static class AfterSaleInfo {
        @SerializedName("bn")
        public String batchNo;
        @SerializedName("type")
        public String afterSaleType;
    }

}
