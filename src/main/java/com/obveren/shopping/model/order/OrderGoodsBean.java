/*
 * Describes one line of goods in an order. OrderCartBean groups these into enabled and disabled
 * lists, and OrderRegionBean groups them per shop. Every scalar field, including prices, quantity
 * and stock, is a string, so numeric work needs parsing first. Nested beans carry the warehouse,
 * group activity, shop, promotion tags, per-item amounts, VIP support and the promotions that
 * apply to the item.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * 商品模块
 */


public class OrderGoodsBean {
    @SerializedName("unique_id")
    public String uniqueId;
    @SerializedName("cart_id")
    public String cartId;//购物车id
    @SerializedName("item_id")
    public String itemId;//商品id
    @SerializedName("sku_id")
    public String skuId;//规格sku
    @SerializedName("title")
    public String title;//标题
    @SerializedName("sub_title")
    public String subTitle;//副标题
    /**
     * A JSON number such as 2 is read into this string as "2"; parse it before doing arithmetic.
     */
    @SerializedName("quantity")
    public String quantity;//数量
    @SerializedName("art_no")//商品内码
    public String artNo;
    @SerializedName("barcode")//商品条码
    public String barcode;
    @SerializedName("created_at")
    public String createdAt;//购物车创建时间
    @SerializedName("cost_price")
    public String costPrice;//成本价
    @SerializedName("market_price")
    public String marketPrice;//市场价
    @SerializedName("sell_price")
    public String sellPrice;//配置价
    @SerializedName("current_price")
    public String currentPrice;//现价
    @SerializedName("promotion_price")
    public String promotionPrice;//促销价
    @SerializedName("weight")//重量
    public String weight;
    @SerializedName("primary_image")//图片
    public String primaryImage;
    @SerializedName("spec_text")//规格信息
    public String specText;
    @SerializedName("type")//商品类型
    public String type;
    @SerializedName("trade_type")//直邮品类
    public String tradeType;
    /**
     * Status and stock count are both strings, so compare or add them only after parsing.
     */
    @SerializedName("status")//商品状态
    public String status;
    @SerializedName("store")//库存数量
    public String store;
    @SerializedName("category_name")//分类名称
    public String categoryName;
    @SerializedName("is_all_areas")
    public String isAllAreas;
    @SerializedName("deduct_store_type")//扣减库存类型
    public String deductStoreType;
    /**
     * Warehouse id and name for the item.
     */
    @SerializedName("warehouse")
    public WarehouseBean warehouse;
    @SerializedName("groupActivity")//团购
    public GroupActivityBean groupActivity;
    /**
     * Shop details use ShopInfoBean, the same type OrderRegionBean uses for shopInfo.
     */
    @SerializedName("shop")
    public ShopInfoBean shop;
    @SerializedName("brand")//品牌
    public String brand;
    /**
     * The "extra" object here carries only a promotion list.
     */
    @SerializedName("extra")
    public GoodsPromotionsBean extra;
    @SerializedName("amounts")
    public GoodsAmountsBean amounts;
    /**
     * Filled from "formatPromotionsToApp"; the field name differs from the key.
     */
    @SerializedName("formatPromotionsToApp")
    public List<PromotionTagBean> promotionsToApp;
    @SerializedName("freeRefund")
    public String freeRefund;
    @SerializedName("vip")
    public VipBean vip;
    @SerializedName("invalid_code")
    public String invalidCode;
    /**
     * invalid_code and invalid_message are plain strings, null when the response omits them.
     */
    @SerializedName("invalid_message")
    public String invalidMessage;
    @SerializedName("promotions")
    public List<PromotionItemBean> promotions;
    /**
     * Elements are untyped, so Gson fills them with its generic maps, lists, strings and doubles.
     */
    @SerializedName("gifts")
    public List<Object> gifts;

    public static class WarehouseBean {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    /**
     * Group activity details. isNormal is a real boolean, while isSatisfied stays a string.
     */
    public static class GroupActivityBean {
        @SerializedName("is_normal")
        public boolean isNormal;
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("tag")
        public String tag;
        @SerializedName("is_satisfied")
        public String isSatisfied;
        @SerializedName("satisfied_context")
        public String satisfiedContext;
    }

    /**
     * One display tag for a promotion, with type and text as strings.
     */
    public static class PromotionTagBean {
        /**
         * type : 6
         * tag : 标签
         */
        @SerializedName("type")
        public String type;
        @SerializedName("tag")
        public String tag;

    }

    /**
     * Wraps the promotion list under the "promotion" key inside extra.
     */
    public static class GoodsPromotionsBean {
        @SerializedName("promotion")
        public List<PromotionBean> promotion;
    }

    /**
     * Per-item amounts, all strings. The sample's payment 50.0 and totalPrice 300 arrive as "50.0"
     * and "300".
     */
    public static class GoodsAmountsBean {
        /**
         * promotion_discount : 10
         * coupon_discount : 10
         * hb_discount : 10
         * freight : 0
         * tax : 10
         * payment : 50.0
         * totalPrice : 300
         */
        @SerializedName("promotion_discount")
        public String promotionDiscount;
        @SerializedName("coupon_discount")
        public String couponDiscount;
        @SerializedName("hb_discount")
        public String hbDiscount;
        @SerializedName("freight")
        public String freight;
        @SerializedName("tax")
        public String tax;
        @SerializedName("payment")
        public String payment;
        @SerializedName("totalPrice")
        public String totalPrice;
        @SerializedName("vip_discount")
        public String vipDiscount;
    }

    /**
     * VIP support flag, with the discount kept as text.
     */
    public static class VipBean {
        /**
         * is_support_vip : true
         * discount : 10
         */
        @SerializedName("is_support_vip")
        public boolean isSupportVip;
        @SerializedName("discount")
        public String discount;

    }


    /**
     * A promotion applied to one SKU, repeating the item and SKU ids alongside its price, stock
     * and discount.
     */
    public static class PromotionItemBean {
        @SerializedName("promotion")
        public PromotionBean promotion;
        @SerializedName("unique_id")
        public String uniqueId;
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("sku_id")
        public String skuId;
        @SerializedName("price")
        public String price;
        @SerializedName("store")
        public String store;
        @SerializedName("is_group")
        public String isGroup;
        @SerializedName("is_satisfied")
        public String isSatisfied;
        @SerializedName("satisfied_context")
        public String satisfiedContext;
        @SerializedName("discount")
        public String discount;

    }

    /**
     * rules is untyped, so its JSON arrives as Gson's generic maps or lists and must be cast by
     * the reader.
     */
    public static class PromotionBean {
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("rules")
        public Object rules;
        @SerializedName("tag")
        public String tag;
    }


}
