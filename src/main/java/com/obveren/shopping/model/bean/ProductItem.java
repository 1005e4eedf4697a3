/*
 * Models a product card from JSON: ids, title, image references, prices, stock, activity tags,
 * colored tag labels and top flags. Prices arrive as strings, and two image keys that differ only
 * in spelling map to separate fields. ProductItem and its two nested classes define equals and
 * hashCode over all their fields, so lists of products compare by content down to each TagInfo and
 * TopTags.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * price, mktPrice and promotionPrice are strings, so comparisons are textual: "10" and "10.0" are
 * unequal.
 */
public class ProductItem {

    /**
     * 产品ID
     */
    @SerializedName("item_id")
    public int itemId;
    /**
     * 产品名称
     */
    @SerializedName("title")
    public String title;
    /**
     * 静态页使用图片ID
     */
    @SerializedName("image_default_id")
    public String imageDefaultId;
    /**
     * 静态页使用全路径图片
     */
    @SerializedName("H5_pic")
    public String h5Pic;
    /**
     * 价格
     */
    @SerializedName("price")
    public String price;
    /**
     * 市场价
     */
    @SerializedName("mkt_price")
    public String mktPrice;
    /**
     * 产品图片
     */
    @SerializedName("imageDefault_id")
    public String imageDefaultIdCamel;
    /**
     * 商品外链接
     */
    @SerializedName("itemLink")
    public String itemLink;
    /**
     * 仓库
     */
    @SerializedName("warehouse")
    public String warehouse;
    /**
     * 活动标签
     */
    @SerializedName("activityTag")
    public String activityTag;
    /**
     * 活动标签列表
     */
    @SerializedName("activityTagList")
    public List<String> activityTagList;
    /**
     * 库存
     */
    @SerializedName("real_store")
    public int realStore;
    /**
     * 促销价
     */
    @SerializedName("promotion_price")
    public String promotionPrice;
    /**
     * 商品标签信息
     */
    @SerializedName("tags")
    public List<TagInfo> tags;
    /**
     * 商品自定义标签 如新品等
     */
    @SerializedName("top_tags")
    public TopTags topTags;


    /**
     * A label shown on a product; instanceof in equals lets a subclass compare equal to a TagInfo.
     * The color initializer keeps "#000000" when the JSON omits the key, because Gson builds the
     * object through the implicit no-arg constructor before setting fields.
     */
    public static class TagInfo {
        /**
         * 标签内容
         */
        @SerializedName("title")
        public String title;
        /**
         * 标签颜色
         */
        @SerializedName("color")
        public String color = "#000000";

        /**
         * Equal when title and color both match, a null matching only a null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TagInfo)) return false;

            TagInfo tagInfo = (TagInfo) o;

            if (title != null ? !title.equals(tagInfo.title) : tagInfo.title != null) return false;
            return color != null ? color.equals(tagInfo.color) : tagInfo.color == null;
        }

        /**
         * Computes 31*h(title)+h(color), with 0 for null; with the default color, only the title
         * hash varies between tags.
         */
        @Override
        public int hashCode() {
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (color != null ? color.hashCode() : 0);
            return result;
        }
    }

    /**
     * Two independent boolean flags read from is_new and is_new_group.
     */
    public static class TopTags {
        @SerializedName("is_new")
        public boolean isNew;
        @SerializedName("is_new_group")
        public boolean isNewGroup;

        /**
         * Equal only when both flags match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TopTags)) return false;

            TopTags topTags = (TopTags) o;

            if (isNew != topTags.isNew) return false;
            return isNewGroup == topTags.isNewGroup;

        }

        /**
         * Each flag contributes 1 or 0. isNew true with isNewGroup false gives 31*1+0 = 31, and
         * both true give 32, so the four combinations hash to 0, 1, 31 and 32.
         */
        @Override
        public int hashCode() {
            int result = (isNew ? 1 : 0);
            result = 31 * result + (isNewGroup ? 1 : 0);
            return result;
        }
    }

    /**
     * Checks the int fields itemId and realStore first as cheap exits, then each nullable field
     * null-safely. tags is compared element by element through TagInfo.equals, and topTags through
     * TopTags.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductItem)) return false;

        ProductItem that = (ProductItem) o;

        if (itemId != that.itemId) return false;
        if (realStore != that.realStore) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (imageDefaultId != null ? !imageDefaultId.equals(that.imageDefaultId) : that.imageDefaultId != null)
            return false;
        if (h5Pic != null ? !h5Pic.equals(that.h5Pic) : that.h5Pic != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (mktPrice != null ? !mktPrice.equals(that.mktPrice) : that.mktPrice != null) return false;
        if (imageDefaultIdCamel != null ? !imageDefaultIdCamel.equals(that.imageDefaultIdCamel) : that.imageDefaultIdCamel != null)
            return false;
        if (itemLink != null ? !itemLink.equals(that.itemLink) : that.itemLink != null) return false;
        if (warehouse != null ? !warehouse.equals(that.warehouse) : that.warehouse != null) return false;
        if (activityTag != null ? !activityTag.equals(that.activityTag) : that.activityTag != null) return false;
        if (activityTagList != null ? !activityTagList.equals(that.activityTagList) : that.activityTagList != null)
            return false;
        if (promotionPrice != null ? !promotionPrice.equals(that.promotionPrice) : that.promotionPrice != null)
            return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        return topTags != null ? topTags.equals(that.topTags) : that.topTags == null;

    }

    /**
     * Mixes the same fifteen fields as equals, seeded with itemId and multiplying by 31 before
     * each addition. realStore is added as a plain int, null fields add 0, and overflow simply
     * wraps.
     */
    @Override
    public int hashCode() {
        int result = itemId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (imageDefaultId != null ? imageDefaultId.hashCode() : 0);
        result = 31 * result + (h5Pic != null ? h5Pic.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (mktPrice != null ? mktPrice.hashCode() : 0);
        result = 31 * result + (imageDefaultIdCamel != null ? imageDefaultIdCamel.hashCode() : 0);
        result = 31 * result + (itemLink != null ? itemLink.hashCode() : 0);
        result = 31 * result + (warehouse != null ? warehouse.hashCode() : 0);
        result = 31 * result + (activityTag != null ? activityTag.hashCode() : 0);
        result = 31 * result + (activityTagList != null ? activityTagList.hashCode() : 0);
        result = 31 * result + realStore;
        result = 31 * result + (promotionPrice != null ? promotionPrice.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (topTags != null ? topTags.hashCode() : 0);
        return result;
    }
}
