/*
 * Gson model of one home module, with its nested cell, tag and tab types. Equality works by value
 * all the way down: each class builds equals and hashCode from its own fields, and the module's
 * item and category lists compare element by element through the nested types' equals. Two modules
 * parsed from the same JSON are therefore equal, and their hash codes match.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One module of a home channel (index/newIndices): its type picks the holder, items are its cells.
 * equals and hashCode compare every field, so a module equal to the one already bound is skipped.
 */
public class ProductListBean {

    /**
     * Integer rather than int, so a missing "type" key leaves null instead of 0, and null also
     * takes part in equals.
     */
    @SerializedName("type")
    public Integer type;
    @SerializedName("items")
    public List<ProductItem> items;
    /**
     * values() boxes this as a Float, so equals uses Float.equals: NaN matches NaN, but 0.0 and
     * -0.0 differ.
     */
    @SerializedName("ratio")
    public float ratio;
    @SerializedName("imgSrc")
    public String imgSrc;
    @SerializedName("link")
    public String link;
    @SerializedName("title")
    public String title;
    @SerializedName("total")
    public int total;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("categories")
    public List<CategoryTab> categories;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("price")
    public String price;
    @SerializedName("originPrice")
    public String originPrice;
    @SerializedName("soldOut")
    public boolean soldOut;
    @SerializedName("repository")
    public String repository;
    @SerializedName("country")
    public String country;
    @SerializedName("countryLogo")
    public String countryLogo;
    @SerializedName("activityImage")
    public String activityImage;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("collected")
    public boolean collected;

    /**
     * equals and hashCode both read this one array, so they stay consistent with each other. A
     * field declared above but left out of this array is ignored by both.
     */
    private Object[] values() {
        return new Object[]{type, items, ratio, imgSrc, link, title, total, pageSize, totalPage, categories, endDate,
                itemId, price, originPrice, soldOut, repository, country, countryLogo, activityImage, shareUrl, collected};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals calls equals on each pair of slots, and a null slot matches only null. For
        // items and categories this is List.equals, which needs the same length and equal elements
        // in the same order. equals(null) is false because instanceof fails.
        return this == o || o instanceof ProductListBean && Arrays.equals(values(), ((ProductListBean) o).values());
    }

    @Override
    public int hashCode() {
        // Equal arrays give equal Arrays.hashCode values, so equal modules hash alike, as HashMap
        // and HashSet require.
        return Arrays.hashCode(values());
    }

    /** One cell of a module: a picture, a product or a news line. */
    public static class ProductItem {
        @SerializedName("imgSrc")
        public String imgSrc;
        @SerializedName("link")
        public String link;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
        @SerializedName("investMoney")
        public String investMoney;
        @SerializedName("price")
        public String price;
        @SerializedName("originPrice")
        public String originPrice;
        @SerializedName("activityImage")
        public String activityImage;
        @SerializedName("activityTag")
        public String activityTag;
        @SerializedName("repository")
        public String repository;
        @SerializedName("soldOut")
        public boolean soldOut;
        @SerializedName("instalments")
        public boolean instalments;
        @SerializedName("topTags")
        public TopTags topTags;
        @SerializedName("activityTags")
        public List<String> activityTags;
        @SerializedName("shopTags")
        public List<ColorTag> shopTags;

        /**
         * Same pattern as the module's values(). topTags and shopTags compare by the value equals
         * of TopTags and ColorTag, not by identity.
         */
        private Object[] values() {
            return new Object[]{imgSrc, link, title, type, investMoney, price, originPrice, activityImage, activityTag,
                    repository, soldOut, instalments, topTags, activityTags, shopTags};
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof ProductItem && Arrays.equals(values(), ((ProductItem) o).values());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values());
        }
    }

    /** show: whether the product's own label is drawn when it has no activity image. */
    public static class TopTags {
        @SerializedName("show")
        public boolean show;

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof TopTags && show == ((TopTags) o).show;
        }

        @Override
        public int hashCode() {
            // Only two hash values are possible, which is enough to agree with equals on the
            // single boolean.
            return show ? 1 : 0;
        }
    }

    /** A shop tag shown as coloured text. */
    public static class ColorTag {
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("color")
        public String color;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ColorTag)) return false;
            ColorTag that = (ColorTag) o;
            // Objects.equals treats two nulls as equal, so tags with the same missing fields
            // match.
            return Objects.equals(name, that.name) && Objects.equals(title, that.title) && Objects.equals(color, that.color);
        }

        @Override
        public int hashCode() {
            // Objects.hash uses the same three fields as equals, in the same order.
            return Objects.hash(name, title, color);
        }
    }

    /** A tab of the goods grid; query is the category id its page is fetched with. */
    public static class CategoryTab {
        @SerializedName("title")
        public String title;
        @SerializedName("query")
        public String query;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CategoryTab)) return false;
            CategoryTab that = (CategoryTab) o;
            // Title and query must both match; two tabs with the same title but different category
            // ids are different.
            return Objects.equals(title, that.title) && Objects.equals(query, that.query);
        }

        @Override
        public int hashCode() {
            return Objects.hash(title, query);
        }
    }
}
