/*
 * Gson-mapped data for confirming an order before it is placed: the order, the shop ids, the
 * chosen address and the address list, an identity card record, the md5CartInfo string and invoice
 * settings, plus the cart lines listed as disabled for invoices. Nested classes describe one cart
 * line with its stock, commission and promotion, an identity card record and an address record.
 * All of it is filled in one parse. Nothing in these classes computes or checks values.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderModel {
    /**
     * Starts as an empty list, and Gson keeps it when the key is absent, because the implicit
     * no-argument constructor runs the initializer. An explicit JSON null still sets the field to
     * null.
     */
    @SerializedName("disabled_invoice_items")
    public List<ConfirmOrderItem> disabledInvoiceItems = new ArrayList<>();
    @SerializedName("order")
    public OrderModel order;
    /**
     * Same default as disabledInvoiceItems: empty when the key is missing.
     */
    @SerializedName("shop_ids")
    public List<Integer> shopIds = new ArrayList<>();
    @SerializedName("defaultCardId")
    public int defaultCardId;
    @SerializedName("showOffline")
    public boolean showOffline;
    @SerializedName("addressInfo")
    public AddressInfo addressInfo;
    /**
     * No initializer, unlike the two lists above, so it is null when the answer leaves it out.
     */
    @SerializedName("addrList")
    public List<AddressInfo> addrList;
    @SerializedName("idCardInfo")
    public IdCardInfo idCardInfo;
    /**
     * Kept as the string the answer sends; nothing here checks or recomputes it.
     */
    @SerializedName("md5CartInfo")
    public String md5CartInfo;
    /**
     * Read as a number rather than a boolean; an absent key leaves 0.
     */
    @SerializedName("invoice_enabled")
    public int invoiceEnabled;

    /**
     * One cart line of the confirm-order answer, used for the entries of disabled_invoice_items.
     * Money types are mixed: marketPrice is a double, while price, weight and taxRate stay
     * strings, so arithmetic on those needs parsing first.
     */
    public static class ConfirmOrderItem {
        @SerializedName("type")
        public String type;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("user_ident")
        public String userIdent;
        @SerializedName("cart_id")
        public int cartId;
        @SerializedName("obj_type")
        public String objType;
        @SerializedName("obj_ident")
        public String objIdent;
        @SerializedName("parent_id")
        public int parentId;
        /**
         * JSON is_del lands in isDeleted; renaming the Java field is harmless, but changing the
         * annotation string breaks the mapping.
         */
        @SerializedName("is_del")
        public int isDeleted;
        /**
         * Both times are ints, so a number above Integer.MAX_VALUE under either key fails the
         * parse.
         */
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("modified_time")
        public int modifiedTime;
        @SerializedName("good_type")
        public String goodType;
        @SerializedName("barcode")
        public String barcode;
        @SerializedName("buy_type")
        public int buyType;
        @SerializedName("title")
        public String title;
        @SerializedName("spec_info")
        public String specInfo;
        @SerializedName("quantity")
        public int quantity;
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("sku_id")
        public int skuId;
        @SerializedName("delivery_id")
        public int deliveryId;
        @SerializedName("extra_info")
        public String extraInfo;
        @SerializedName("supplier_name")
        public String supplierName;
        @SerializedName("repo_name")
        public String repoName;
        @SerializedName("repo_id")
        public int repoId;
        @SerializedName("status")
        public String status;
        @SerializedName("is_ecard")
        public int isEcard;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("show_business")
        public boolean showBusiness;
        @SerializedName("cat_id")
        public int catId;
        /**
         * Declared as Object, so Gson builds whatever the JSON holds: a map for an object, a list
         * for an array, a Double for any number, or else a String or Boolean. Callers must check
         * the runtime type before use.
         */
        @SerializedName("params")
        public Object params;
        @SerializedName("cat_primary_name")
        public String catPrimaryName;
        @SerializedName("cat_secondary_name")
        public String catSecondaryName;
        @SerializedName("cat_tertiary_name")
        public String catTertiaryName;
        @SerializedName("weight")
        public String weight;
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("price")
        public String price;
        @SerializedName("valid")
        public int valid;
        @SerializedName("image_default_id")
        public String imageDefaultId;
        @SerializedName("art_no")
        public String artNo;
        /**
         * The store key arrives here as a nested object with three stock counts, unlike the plain
         * int store in ItemListModel.ItemListEntry.
         */
        @SerializedName("store")
        public StockInfo store;
        @SerializedName("is_checked")
        public int isChecked;
        @SerializedName("commission")
        public CommissionInfo commission;
        @SerializedName("commission_user_id")
        public String commissionUserId;
        /**
         * Object for the same reason as params: its JSON type is not fixed here.
         */
        @SerializedName("package_id")
        public Object packageId;
        @SerializedName("selected_promotion")
        public String selectedPromotion;
        @SerializedName("tax_rate")
        public String taxRate;
        /**
         * Null when the line carries no promotion object.
         */
        @SerializedName("promotion")
        public ItemPromotion promotion;

        /**
         * Commission rate kept as the string the answer sends.
         */
        public static class CommissionInfo {
            @SerializedName("rate")
            public String rate;
        }

        /**
         * Stock counts read from the keys total, freeze and real; the class does not relate them
         * to each other.
         */
        public static class StockInfo {
            @SerializedName("total")
            public int totalStock;
            @SerializedName("freeze")
            public int freezeStock;
            @SerializedName("real")
            public int realStock;
        }

        /**
         * Promotion attached to one cart line; promotionPrice is a double, while the line's own
         * price is a string.
         */
        public static class ItemPromotion {
            @SerializedName("promotion_id")
            public int promotionId;
            @SerializedName("promotion_type")
            public String promotionType;
            @SerializedName("promotion_name")
            public String promotionName;
            @SerializedName("promotion_price")
            public double promotionPrice;
            @SerializedName("promotion_tag")
            public String promotionTag;
        }
    }

    /**
     * Identity card record. usedTime is a long here but an int in AddressInfo, so copying it into
     * an address needs a narrowing cast.
     */
    public static class IdCardInfo {
        @SerializedName("card_id")
        public int cardId;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("name")
        public String name;
        @SerializedName("idnumber")
        public String idNumber;
        @SerializedName("addr_id")
        public int addrId;
        @SerializedName("used_time")
        public long usedTime;
        @SerializedName("face")
        public String face;
        @SerializedName("inverse")
        public String inverse;
        @SerializedName("is_certify")
        public int isCertify;
    }


    /**
     * Address record, used both for the chosen address and for each entry of addrList. zip is an
     * Object, so it may hold a Double, a String or null depending on the JSON.
     */
    public static class AddressInfo {
        @SerializedName("addr_id")
        public int addrId;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("name")
        public String name;
        @SerializedName("idnumber")
        public String idNumber;
        @SerializedName("area")
        public String area;
        @SerializedName("addr")
        public String addr;
        @SerializedName("zip")
        public Object zip;
        @SerializedName("tel")
        public String tel;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("def_addr")
        public int defAddr;
        @SerializedName("used_time")
        public int usedTime;
        @SerializedName("area_string")
        public String areaString;
        @SerializedName("addr_code_string")
        public String addrCodeString;
    }

}
