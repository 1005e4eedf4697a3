/*
 * Models the flash sale listing from JSON: a page descriptor, total and special counts, and a list
 * of FlashSaleItem entries. Each item carries prices, stock, times and nested sub items. Every
 * class pairs public Gson-filled fields with equals and hashCode built from the same fields, so
 * instances compare by content. Lists compare element by element, so a list's equality rests on
 * the nested classes' equals methods.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.PageModel;

import java.util.List;
import java.util.Objects;

/**
 * "该接口 for 闪购列表页面"
 */

public class FlashSaleList {

    /**
     * "闪购商品分页的信息"
     */
    @SerializedName("page")
    public PageModel page;
    /**
     * "闪购商品数量"
     */
    @SerializedName("total_count")
    public int totalCount;
    /**
     * "特定闪购(特价)商品个数"
     */
    @SerializedName("special_count")
    public int specialCount;
    /**
     * "闪购商品列表"
     */
    @SerializedName("items")
    public List<FlashSaleItem> items;

    /**
     * Two lists count as equal when totalCount, specialCount and items match. page is ignored, so
     * the same content on different pages compares equal, and instanceof lets a subclass instance
     * pass the type check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FlashSaleList)) return false;

        FlashSaleList that = (FlashSaleList) obj;

        if (totalCount != that.totalCount) return false;
        if (specialCount != that.specialCount) return false;
        // Null-safe list comparison: two null lists are equal and a null against a non-null list
        // is not. Otherwise List.equals compares the FlashSaleItem elements in order.
        return items != null ? items.equals(that.items) : that.items == null;

    }

    /**
     * Uses the same three fields as equals and leaves page out, so equal objects keep equal
     * hashes. Example: totalCount 2, specialCount 1 and items null give 2, then 31*2+1 = 63, then
     * 31*63+0 = 1953.
     */
    @Override
    public int hashCode() {
        int result = totalCount;
        result = 31 * result + specialCount;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    /**
     * "闪购商品信息"
     */
    public static class FlashSaleItem {
        /**
         * "活动ID"
         */
        @SerializedName("promotion_id")
        public int promotionId;
        /**
         * "商品ID"
         */
        @SerializedName("item_id")
        public int itemId;
        /**
         * "商品标题"
         */
        @SerializedName("title")
        public String title;
        /**
         * "活动状态"
         */
        @SerializedName("status")
        public String status;
        /**
         * "商品市场价格"
         */
        @SerializedName("market_price")
        public double marketPrice;
        /**
         * "商品优惠价格"
         */
        @SerializedName("price")
        public double price;
        /**
         * "商品主图"
         */
        @SerializedName("primary_image")
        public String primaryImage;
        /**
         * "库存数量"
         */
        @SerializedName("store")
        public int store;
        /**
         * "是否已收藏"
         */
        @SerializedName("is_faved")
        public String isFaved;
        /**
         * "特定闪购(特价)活动标题"
         */
        @SerializedName("special_flash_sale_title")
        public String specialFlashSaleTitle;
        /**
         * "特定闪购(特价)活动副标题"
         */
        @SerializedName("special_flash_sale_subtitle")
        public String specialFlashSaleSubtitle;
        /**
         * "子商品"
         */
        @SerializedName("items")
        public List<PromotionSubItem> items;
        /**
         * "活动标签"
         */
        @SerializedName("promotion_tag")
        public List<String> promotionTag;
        /**
         * "分类ID"
         */
        @SerializedName("category_id")
        public int categoryId;
        /**
         * "活动开始时间"
         */
        @SerializedName("start_time")
        public String startTime;
        /**
         * "活动发布时间"
         */
        @SerializedName("release_time")
        public String releaseTime;
        /**
         * "活动结束时间"
         */
        @SerializedName("end_time")
        public String endTime;

        /**
         * "活动标签信息"
         */
        public static class PromotionTag {
            /**
             * "标签名称"
             */
            @SerializedName("promotion_tag")
            public String promotionTag;
            /**
             * "标签类型"
             */
            @SerializedName("promotion_type")
            public String promotionType;

            /**
             * Equal when both promotionTag and promotionType match, with a null matching only a
             * null.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof PromotionTag)) return false;

                PromotionTag that = (PromotionTag) obj;

                if (promotionTag != null ? !promotionTag.equals(that.promotionTag) : that.promotionTag != null)
                    return false;
                return promotionType != null ? promotionType.equals(that.promotionType) : that.promotionType == null;

            }

            /**
             * Combines the two string hashes as 31*h(promotionTag)+h(promotionType), using 0 for a
             * null field, over the same fields equals checks.
             */
            @Override
            public int hashCode() {
                int result = promotionTag != null ? promotionTag.hashCode() : 0;
                result = 31 * result + (promotionType != null ? promotionType.hashCode() : 0);
                return result;
            }
        }

        /**
         * "子商品信息"
         */
        public static class PromotionSubItem {
            /**
             * "子商品标题"
             */
            @SerializedName("title")
            public String title;
            /**
             * "子商品优惠价格"
             */
            @SerializedName("promotion_price")
            public double promotionPrice;
            /**
             * "子商品主图"
             */
            @SerializedName("primary_image")
            public String primaryImage;

            /**
             * Double.compare makes NaN equal NaN and treats 0.0 and -0.0 as different, which keeps
             * equals in line with the bit-based hash below.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof PromotionSubItem)) return false;

                PromotionSubItem that = (PromotionSubItem) obj;

                if (Double.compare(that.promotionPrice, promotionPrice) != 0) return false;
                if (title != null ? !title.equals(that.title) : that.title != null) return false;
                return primaryImage != null ? primaryImage.equals(that.primaryImage) : that.primaryImage == null;

            }

            /**
             * Folds the 64 bits of promotionPrice into an int by XORing the high half into the low
             * half. Example: 1.0 has bits 0x3FF0000000000000, and shifting right 32 gives
             * 0x3FF00000. The low 32 bits of the XOR are 0x3FF00000, so the price contributes
             * 1072693248.
             */
            @Override
            public int hashCode() {
                int result;
                long temp;
                result = title != null ? title.hashCode() : 0;
                temp = Double.doubleToLongBits(promotionPrice);
                result = 31 * result + (int) (temp ^ (temp >>> 32));
                result = 31 * result + (primaryImage != null ? primaryImage.hashCode() : 0);
                return result;
            }
        }

        /**
         * Compares all seventeen fields, and getClass() rejects subclasses, unlike the instanceof
         * checks in FlashSaleList and its other nested classes. Primitive fields come first as
         * cheap early exits, doubles go through Double.compare and Objects.equals handles nulls.
         * items is compared element by element through PromotionSubItem.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            FlashSaleItem that = (FlashSaleItem) obj;
            return promotionId == that.promotionId &&
                    itemId == that.itemId &&
                    Double.compare(that.marketPrice, marketPrice) == 0 &&
                    Double.compare(that.price, price) == 0 &&
                    store == that.store &&
                    categoryId == that.categoryId &&
                    Objects.equals(title, that.title) &&
                    Objects.equals(status, that.status) &&
                    Objects.equals(primaryImage, that.primaryImage) &&
                    Objects.equals(isFaved, that.isFaved) &&
                    Objects.equals(specialFlashSaleTitle, that.specialFlashSaleTitle) &&
                    Objects.equals(specialFlashSaleSubtitle, that.specialFlashSaleSubtitle) &&
                    Objects.equals(items, that.items) &&
                    Objects.equals(promotionTag, that.promotionTag) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(releaseTime, that.releaseTime) &&
                    Objects.equals(endTime, that.endTime);
        }

        /**
         * Objects.hash boxes the same seventeen fields into an array and combines them 31-based
         * starting from 1, so it stays consistent with equals. The boxed doubles hash by the same
         * high-low bit fold shown above.
         */
        @Override
        public int hashCode() {
            return Objects.hash(promotionId, itemId, title, status, marketPrice, price, primaryImage, store, isFaved, specialFlashSaleTitle, specialFlashSaleSubtitle, items, promotionTag, categoryId, startTime, releaseTime, endTime);
        }
    }
}
