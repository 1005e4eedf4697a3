/*
 * Gson-mapped page of a goods list: the entries plus the paging info in PageModel. Each entry
 * carries the prices, group-buy figures, stock and shelf data of one item.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.PageModel;

import java.util.List;

public class ItemListModel {
    @SerializedName("items")
    public List<ItemListEntry> items;
    @SerializedName("page")
    public PageModel page;

    /**
     * Prices are doubles here, unlike the string prices of the order models. Group-buy counts are
     * mixed: groupPerson is an int, while openGroupNumber and groupBuyNumbers stay strings.
     */
    public static class ItemListEntry {
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("price")
        public double price;
        @SerializedName("group_price")
        public double groupPrice;
        @SerializedName("sell_price")
        public double sellPrice;
        @SerializedName("group_person")
        public int groupPerson;
        @SerializedName("primary_image")
        public String primaryImage;
        @SerializedName("store")
        public int store; // 商品库存
        /**
         * A string, not a boolean; nothing here checks which values it takes.
         */
        @SerializedName("is_fav")
        public String isFav;
        @SerializedName("group_type")
        public String groupType;
        @SerializedName("shop_attr")
        public String shopAttr;
        @SerializedName("open_group_number")
        public String openGroupNumber;
        @SerializedName("group_buy_numbers")
        public String groupBuyNumbers;

        /**
         * Both times stay strings as sent; nothing here parses them.
         */
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("shelved_at")
        public String shelvedAt;
        /**
         * Int flag under the same key as CategoryItemModel.isComing.
         */
        @SerializedName("is_coming")
        public int isComing;
    }

}
