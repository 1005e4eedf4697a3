/*
 * Maps an order payload's JSON onto public fields through Gson key annotations: order-wide totals,
 * per-shop cart groups, their line objects and repository groups, and an address shape. Nothing
 * here computes values; callers read the fields Gson fills. The line object (ObjectBean) and its
 * store, promotion, commission and gift parts also implement Parcelable, so they can cross Android
 * component boundaries. Each Parcelable constructor must read fields in exactly the order
 * writeToParcel writes them, because a Parcel holds only a positional stream of values.
 */
package com.obveren.shopping.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is public and set by Gson from the key in its annotation. A key missing from the
 * payload leaves object and boxed fields null and primitive ones at 0 or false, so a 0 here cannot
 * be told apart from an absent key.
 */
public class OrderModel {

    /**
     * Unlike CartTotalBean, several of these totals are typed Double, so Gson reads them as JSON
     * numbers or numeric strings rather than keeping the raw text.
     */
    @SerializedName("total")
    public OrderTotalBean total;
    @SerializedName("type")
    public String type;
    @SerializedName("skuid")
    public int skuId;
    /**
     * The JSON key and the Java name differ here and on several fields below; when searching
     * payloads, use the annotation string, and change it only if the server key changes.
     */
    @SerializedName("isNeedCard")
    public boolean needCard;
    /**
     * overBuyLimit, overSeas and noRegion are ints rather than booleans, so the payload must send
     * numbers; a JSON true or false in these keys makes Gson's parse fail.
     */
    @SerializedName("over_buy_limit")
    public int overBuyLimit;
    @SerializedName("is_over_seas")
    public int overSeas;
    @SerializedName("is_no_region")
    public int noRegion;
    /**
     * Each CartBean carries one shop's id, name and icon together with its line objects, so this
     * list is grouped by shop.
     */
    @SerializedName("cart")
    public List<CartBean> cart;
    /**
     * Elements are boxed Integers, so a JSON null inside the array becomes a null element, and
     * unboxing it into an int throws.
     */
    @SerializedName("over_buy_limit_sku")
    public List<Integer> overBuyLimitSku;
    /**
     * Reuses the cart line type, so these entries can be parceled exactly like cart objects.
     */
    @SerializedName("no_store")
    public List<CartBean.ObjectBean> noStore;

    /**
     * Order-wide totals. The goods, freight, tax and total amounts are numbers; the discounts are
     * kept as the strings the server sent. Expect null when a key is absent.
     */
    public static class OrderTotalBean {

        /**
         * Maps the payment key; the Java name does not follow the JSON key.
         */
        @SerializedName("payment")
        public Double allMoney;
        /**
         * Quantity and weight come as strings, so callers must parse them before doing arithmetic.
         */
        @SerializedName("total_quantity")
        public String totalQuantity;
        /**
         * Maps total_price, the goods amount before the discounts that follow.
         */
        @SerializedName("total_price")
        public Double productMoney;
        /**
         * 优惠券抵扣金额 - 平台
         */
        @SerializedName("total_discount_coupon_platform")
        public String couponMoney;
        /**
         * 优惠券抵扣金额 - 商户
         */
        @SerializedName("total_discount_coupon_shop")
        public String discountMoney;
        /**
         * 优惠券抵扣金额 - 红包抵扣金额
         */
        @SerializedName("total_discount_red_packet")
        public String redPacketMoney;
        /**
         * 活动抵扣金额
         */
        @SerializedName("total_discount_promotion")
        public String promotionMoney;
        /**
         * 运费
         */
        @SerializedName("total_dlyfee")
        public Double transportMoney;
        /**
         * Tax total, a Double that is null when the key is absent.
         */
        @SerializedName("total_tax")
        public Double taxMoney;
        @SerializedName("total_weight")
        public String totalWeight;

    }

    /**
     * A flat goods line with largely the same keys as ObjectBean, but several fields are typed
     * Object and the class is not Parcelable, so it cannot go into a Parcel as is.
     */
    public static class GoodsBean {

        @SerializedName("price")
        public String price;
        @SerializedName("quantity")
        public int quantity;
        @SerializedName("repo_id")
        public int repoId;
        @SerializedName("repo_name")
        public String repoName;
        @SerializedName("selected_promotion")
        public String selectedPromotion;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("show_business")
        public boolean showBusiness;
        @SerializedName("sku_id")
        public int skuId;
        @SerializedName("spec_info")
        public String specInfo;
        @SerializedName("status")
        public String status;
        /**
         * Stock counts for this line; null when the store key is missing.
         */
        @SerializedName("store")
        public GoodsStoreBean store;
        @SerializedName("supplier_name")
        public String supplierName;
        @SerializedName("tax_rate")
        public String taxRate;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("user_ident")
        public String userIdent;
        @SerializedName("valid")
        public int valid;
        @SerializedName("weight")
        public String weight;
        @SerializedName("no_store")
        public boolean noStore;
        /**
         * Reuses ObjectBean's PromotionBean, so this promotion alone among GoodsBean's fields can
         * be parceled.
         */
        @SerializedName("promotion")
        public CartBean.ObjectBean.PromotionBean promotion;
        @SerializedName("art_no")
        public String artNo;
        @SerializedName("barcode")
        public String barcode;
        /**
         * As Object, this takes whatever JSON type the server sends: Gson yields a Double for a
         * number, a String for a string and a map for an object, so callers must check the type
         * before casting. The same holds for commissionUserId, extraInfo, packageId and params
         * here.
         */
        @SerializedName("buy_type")
        public Object buyType;
        @SerializedName("cart_id")
        public int cartId;
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("cat_primary_name")
        public String catPrimaryName;
        @SerializedName("cat_secondary_name")
        public String catSecondaryName;
        @SerializedName("cat_tertiary_name")
        public String catTertiaryName;
        /**
         * Holds the commission rate as text; null when the key is absent.
         */
        @SerializedName("commission")
        public GoodsCommissionBean commission;
        @SerializedName("commission_user_id")
        public Object commissionUserId;
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("delivery_id")
        public int deliveryId;
        @SerializedName("extra_info")
        public Object extraInfo;
        @SerializedName("good_type")
        public String goodType;
        @SerializedName("image_default_id")
        public String imageDefaultId;
        @SerializedName("is_checked")
        public int isChecked;
        @SerializedName("is_del")
        public int isDel;
        @SerializedName("is_ecard")
        public int isEcard;
        @SerializedName("item_id")
        public int itemId;
        /**
         * A primitive double, unlike the String price above, so a missing key reads as 0.0 rather
         * than null.
         */
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("modified_time")
        public int modifiedTime;
        @SerializedName("obj_ident")
        public String objIdent;
        @SerializedName("obj_type")
        public String objType;
        @SerializedName("package_id")
        public Object packageId;
        @SerializedName("params")
        public Object params;
        @SerializedName("parent_id")
        public int parentId;

        /**
         * Same three stock counts as StoreBean, but without Parcelable support.
         */
        public static class GoodsStoreBean {
            @SerializedName("freeze")
            public int freeze;
            @SerializedName("real")
            public int real;
            @SerializedName("total")
            public int total;
        }

        /**
         * Holds only the rate string; no parsing is done here.
         */
        public static class GoodsCommissionBean {
            @SerializedName("rate")
            public String rate;
        }
    }

    /**
     * One shop's group within the cart: shop identity, its totals, its line objects and its
     * repository groups.
     */
    public static class CartBean {

        @SerializedName("delivery_ids")
        public String deliveryIds;
        @SerializedName("total")
        public CartTotalBean total;
        @SerializedName("customer_service_id")
        public String customerServiceId;
        @SerializedName("shop_icon")
        public String shopIcon;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("shop_type")
        public String shopType;
        @SerializedName("item_num")
        public int itemNum;
        /**
         * The shop's line objects; the first constructor sets only this list, leaving the shop
         * fields null or 0.
         */
        @SerializedName("object")
        public List<ObjectBean> objects;
        @SerializedName("shop_alias_name")
        public String shopAliasName;
        @SerializedName("shop_attr")
        public String shopAttr;
        /**
         * Shares the element type with objects, so exchange entries can be parceled and shown with
         * the same code; isExchange on each element is a separate flag read from JSON.
         */
        @SerializedName("exchange")
        public List<ObjectBean> exchange;
        /**
         * Per-repository breakdown of this shop's lines, each with its own totals and items.
         */
        @SerializedName("repo_group")
        public List<RepoGroupBean> repoGroups;

        /**
         * Builds a group holding only line objects; every shop field stays null or 0 until
         * assigned.
         */
        public CartBean(List<ObjectBean> objects) {
            this.objects = objects;
        }

        /**
         * shopIcon comes before shopType in the parameter list, and both are Strings, so swapped
         * arguments compile without error. deliveryIds, customerServiceId, itemNum and exchange
         * are not set here and stay null or 0.
         */
        public CartBean(List<ObjectBean> objects, String shopAliasName, String shopAttr, int shopId, String shopName, String shopIcon, String shopType, CartTotalBean total, List<RepoGroupBean> repoGroups) {
            this.objects = objects;
            this.shopAliasName = shopAliasName;
            this.shopAttr = shopAttr;
            this.shopId = shopId;
            this.shopName = shopName;
            this.shopType = shopType;
            this.total = total;
            this.repoGroups = repoGroups;
            this.shopIcon = shopIcon;
        }

        /**
         * Totals for one repository group, all kept as strings; callers parse them before summing.
         */
        public static class RepoGroupBean {
            @SerializedName("total_price")
            public String totalPrice;
            @SerializedName("total_discount_coupon_shop")
            public String totalDiscountCouponShop;
            @SerializedName("total_discount_coupon_platform")
            public String totalDiscountCouponPlatform;
            @SerializedName("total_discount_promotion")
            public String totalDiscountPromotion;
            @SerializedName("total_dlyfee")
            public String totalDlyfee;
            @SerializedName("total_tax")
            public String totalTax;
            @SerializedName("total_weight")
            public String totalWeight;
            @SerializedName("total_quantity")
            public String totalQuantity;
            @SerializedName("payment")
            public String payment;
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("delivery_ids")
            public String deliveryIds;
            @SerializedName("repo_id")
            public int repoId;
            @SerializedName("total_bonded_direct")
            public String totalBondedDirect;
            @SerializedName("have_bonded_direct")
            public int haveBondedDirect;
            /**
             * The group's lines in their own item type, not ObjectBean, so they cannot be parceled
             * directly.
             */
            @SerializedName("items")
            public List<RepoItemBean> items;

            /**
             * Carries the same keys as ObjectBean plus per-item discount, freight and tax totals,
             * marks and an address object. It is not Parcelable, and some field types differ from
             * ObjectBean's, for example packageId is Object here.
             */
            public static class RepoItemBean {

                @SerializedName("user_id")
                public int userId;
                @SerializedName("status")
                public String status;
                @SerializedName("user_ident")
                public String userIdent;
                @SerializedName("repo_id")
                public int repoId;
                @SerializedName("repo_name")
                public String repoName;
                @SerializedName("price")
                public String price;
                @SerializedName("quantity")
                public int quantity;
                @SerializedName("selected_promotion")
                public String selectedPromotion;
                @SerializedName("shop_id")
                public int shopId;
                @SerializedName("sku_id")
                public int skuId;
                @SerializedName("title")
                public String title;
                @SerializedName("type")
                public String type;
                @SerializedName("valid")
                public int valid;
                @SerializedName("store")
                public ItemStockBean store;
                @SerializedName("weight")
                public String weight;
                @SerializedName("tax_rate")
                public String taxRate;
                @SerializedName("supplier_name")
                public String supplierName;
                @SerializedName("show_business")
                public boolean showBusiness;
                @SerializedName("cart_id")
                public int cartId;
                @SerializedName("created_time")
                public int createdTime;
                /**
                 * Held as an int here, while GoodsBean types the same key as Object.
                 */
                @SerializedName("buy_type")
                public int buyType;
                @SerializedName("good_type")
                public String goodType;
                @SerializedName("obj_ident")
                public String objIdent;
                @SerializedName("parent_id")
                public int parentId;
                @SerializedName("obj_type")
                public String objType;
                @SerializedName("is_checked")
                public int isChecked;
                @SerializedName("item_id")
                public int itemId;
                @SerializedName("image_default_id")
                public String imageDefaultId;
                @SerializedName("is_ecard")
                public int isEcard;
                @SerializedName("modified_time")
                public int modifiedTime;
                @SerializedName("market_price")
                public double marketPrice;
                @SerializedName("is_del")
                public int isDel;
                @SerializedName("art_no")
                public String artNo;
                @SerializedName("barcode")
                public String barcode;
                @SerializedName("cat_id")
                public int catId;
                @SerializedName("cat_primary_name")
                public String catPrimaryName;
                @SerializedName("cat_secondary_name")
                public String catSecondaryName;
                @SerializedName("cat_tertiary_name")
                public String catTertiaryName;
                @SerializedName("commission_user_id")
                public String commissionUserId;
                @SerializedName("commission")
                public ItemCommissionBean commission;
                @SerializedName("delivery_id")
                public int deliveryId;
                @SerializedName("spec_info")
                public String specInfo;
                @SerializedName("no_store")
                public boolean noStore;
                @SerializedName("extra_info")
                public String extraInfo;
                /**
                 * Typed Object, so Gson fills it with a map, list, string or number depending on
                 * the JSON; callers must check the type first.
                 */
                @SerializedName("addressInfo")
                public Object addressInfo;
                @SerializedName("marks")
                public ItemMarksBean marks;

                /**
                 * Same keys as PromotionBean but a separate, non-Parcelable type, so values cannot
                 * be assigned between the two directly.
                 */
                @SerializedName("promotion")
                public PromotionInfo promotion;

                /**
                 * These per-item totals use the same keys and string form as RepoGroupBean and
                 * CartTotalBean.
                 */
                @SerializedName("total_discount_coupon_platform")
                public String totalDiscountCouponPlatform;
                @SerializedName("total_discount_coupon_shop")
                public String totalDiscountCouponShop;
                @SerializedName("total_discount_promotion")
                public String totalDiscountPromotion;
                @SerializedName("total_dlyfee")
                public String totalDlyfee;
                @SerializedName("total_tax")
                public String totalTax;
                @SerializedName("package_id")
                public Object packageId;

                /**
                 * Promotion fields as read from JSON; promotionPrice is a double and reads 0.0
                 * when absent.
                 */
                public static class PromotionInfo {

                    @SerializedName("promotion_id")
                    public int promotionId;
                    @SerializedName("promotion_price")
                    public double promotionPrice;
                    @SerializedName("promotion_name")
                    public String promotionName;
                    @SerializedName("promotion_type")
                    public String promotionType;
                    @SerializedName("promotion_tag")
                    public String promotionTag;
                }

                /**
                 * Stock counts for the item: total, frozen and real quantities as ints.
                 */
                public static class ItemStockBean {

                    @SerializedName("total")
                    public int total;
                    @SerializedName("freeze")
                    public int freeze;
                    @SerializedName("real")
                    public int real;
                }

                public static class ItemCommissionBean {

                    @SerializedName("rate")
                    public String rate;
                }

                /**
                 * Each of the three parts is null when its key is missing, so readers must check
                 * each one before use.
                 */
                public static class ItemMarksBean {

                    @SerializedName("installment")
                    public InstallmentInfo installment;
                    @SerializedName("business")
                    public BusinessInfo business;
                    @SerializedName("invest")
                    public InvestInfo invest;

                    public static class InstallmentInfo {

                        @SerializedName("strategy")
                        public String strategy;
                    }

                    public static class BusinessInfo {
                        /**
                         * Gson fills the map from a JSON object, one entry per key, with values
                         * held as strings.
                         */
                        @SerializedName("rules")
                        public HashMap<String, String> rules;
                        @SerializedName("sell_price")
                        public String sellPrice;
                    }

                    public static class InvestInfo {
                        /**
                         * The JSON key is literally "key"; the nested object holds the invest,
                         * period and profit strings.
                         */
                        @SerializedName("key")
                        public InvestDetail key;

                        public static class InvestDetail {
                            @SerializedName("invest")
                            public String invest;
                            @SerializedName("period")
                            public String period;
                            @SerializedName("profit")
                            public String profit;
                        }
                    }
                }
            }
        }

        /**
         * The cart line, filled by Gson from JSON and also passed through Android Parcels. Its
         * nested types store, promotion, commission and gifts each implement Parcelable, so a
         * whole line can be written and read back.
         */
        public static class ObjectBean implements Parcelable {

            /**
             * Android finds this field by its exact name CREATOR when unparceling; it rebuilds
             * instances through the Parcel constructor below.
             */
            public static final Creator<ObjectBean> CREATOR = new Creator<ObjectBean>() {
                @Override
                public ObjectBean createFromParcel(Parcel in) {
                    return new ObjectBean(in);
                }

                @Override
                public ObjectBean[] newArray(int size) {
                    return new ObjectBean[size];
                }
            };

            @SerializedName("user_id")
            public int userId;
            @SerializedName("item_id")
            public int itemId;
            @SerializedName("image_default_id")
            public String imageDefaultId;
            @SerializedName("art_no")
            public String artNo;
            @SerializedName("barcode")
            public String barcode;
            @SerializedName("sku_id")
            public int skuId;
            @SerializedName("spec_info")
            public String specInfo;
            @SerializedName("title")
            public String title;
            @SerializedName("type")
            public String type;
            @SerializedName("quantity")
            public int quantity;
            @SerializedName("price")
            public String price;
            @SerializedName("valid")
            public int valid;
            @SerializedName("store")
            public StoreBean store;
            @SerializedName("tax_rate")
            public String taxRate;
            @SerializedName("supplier_name")
            public String supplierName;
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("repo_id")
            public int repoId;
            @SerializedName("repo_name")
            public String repoName;
            @SerializedName("weight")
            public String weight;
            @SerializedName("cart_id")
            public int cartId;
            @SerializedName("is_ecard")
            public int isEcard;
            @SerializedName("parent_id")
            public int parentId;
            @SerializedName("is_del")
            public int isDel;
            @SerializedName("obj_type")
            public String objType;
            @SerializedName("selected_promotion")
            public String selectedPromotion;
            @SerializedName("no_store")
            public boolean noStore;
            @SerializedName("status")
            public String status;
            @SerializedName("obj_ident")
            public String objIdent;
            @SerializedName("modified_time")
            public int modifiedTime;
            @SerializedName("user_ident")
            public String userIdent;
            @SerializedName("cat_id")
            public int catId;
            @SerializedName("cat_primary_name")
            public String catPrimaryName;
            @SerializedName("cat_secondary_name")
            public String catSecondaryName;
            @SerializedName("promotion")
            public PromotionBean promotion;
            @SerializedName("int_created_time")
            public int intCreatedTime;
            @SerializedName("created_time")
            public int createdTime;
            @SerializedName("market_price")
            public double marketPrice;
            @SerializedName("is_checked")
            public int isChecked;
            @SerializedName("buy_type")
            public int buyType;
            @SerializedName("cat_tertiary_name")
            public String catTertiaryName;
            @SerializedName("show_business")
            public boolean showBusiness;
            @SerializedName("good_type")
            public String goodType;
            @SerializedName("commission_user_id")
            public String commissionUserId;
            @SerializedName("commission")
            public CommissionBean commission;
            @SerializedName("delivery_id")
            public int deliveryId;
            @SerializedName("extra_info")
            public String extraInfo;
            @SerializedName("package_id")
            public String packageId;
            /**
             * Read from the isExchange key; it is a plain field and does not depend on whether the
             * object sits in CartBean.exchange.
             */
            @SerializedName("isExchange")
            public boolean isExchange;
            /**
             * Gift entries; this is null when the key is missing in JSON, but a list after
             * unparceling.
             */
            @SerializedName("gifts")
            public List<GiftsBean> gifts;
            @SerializedName("is_gray")
            public int isGray;

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor; Gson and direct callers create empty instances through it.
             */
            public ObjectBean() {
            }

            /**
             * Reads values in exactly the order writeToParcel writes them. Adding, removing or
             * reordering a field on one side only shifts every later value, so fields would
             * silently take wrong values or the read would fail.
             */
            protected ObjectBean(Parcel in) {
                artNo = in.readString();
                barcode = in.readString();
                buyType = in.readInt();
                cartId = in.readInt();
                catId = in.readInt();
                catPrimaryName = in.readString();
                catSecondaryName = in.readString();
                catTertiaryName = in.readString();
                // Nested Parcelables are read with their class loader so Android can resolve the
                // CREATOR the writer recorded; a null written by writeParcelable comes back as
                // null.
                commission = in.readParcelable(CommissionBean.class.getClassLoader());
                commissionUserId = in.readString();
                createdTime = in.readInt();
                deliveryId = in.readInt();
                extraInfo = in.readString();
                goodType = in.readString();
                imageDefaultId = in.readString();
                intCreatedTime = in.readInt();
                isChecked = in.readInt();
                isDel = in.readInt();
                isEcard = in.readInt();
                itemId = in.readInt();
                marketPrice = in.readDouble();
                modifiedTime = in.readInt();
                objIdent = in.readString();
                objType = in.readString();
                packageId = in.readString();
                parentId = in.readInt();
                price = in.readString();
                promotion = in.readParcelable(PromotionBean.class.getClassLoader());
                quantity = in.readInt();
                repoId = in.readInt();
                repoName = in.readString();
                selectedPromotion = in.readString();
                shopId = in.readInt();
                // Booleans travel as one byte: showBusiness true is written as 1 and read back as
                // 1 != 0, which is true; any nonzero byte reads as true.
                showBusiness = in.readByte() != 0;
                skuId = in.readInt();
                specInfo = in.readString();
                status = in.readString();
                store = in.readParcelable(StoreBean.class.getClassLoader());
                noStore = in.readByte() != 0;
                supplierName = in.readString();
                taxRate = in.readString();
                title = in.readString();
                type = in.readString();
                userId = in.readInt();
                userIdent = in.readString();
                valid = in.readInt();
                weight = in.readString();
                isExchange = in.readByte() != 0;
                // gifts is assigned a new list before readList fills it, so after this constructor
                // it is always a list, even when it was empty on the writing side.
                gifts = new ArrayList<>();
                in.readList(gifts, GiftsBean.class.getClassLoader());
                // isGray is the last value in the stream, matching the final write in
                // writeToParcel.
                isGray = in.readInt();
            }

            /**
             * 0 means the parcel holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes in the same order the Parcel constructor reads; any change here needs the
             * matching change there.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(artNo);
                dest.writeString(barcode);
                dest.writeInt(buyType);
                dest.writeInt(cartId);
                dest.writeInt(catId);
                dest.writeString(catPrimaryName);
                dest.writeString(catSecondaryName);
                dest.writeString(catTertiaryName);
                // writeParcelable records the nested object's class along with its fields, and a
                // null commission is written as a null marker.
                dest.writeParcelable(commission, flags);
                dest.writeString(commissionUserId);
                dest.writeInt(createdTime);
                dest.writeInt(deliveryId);
                dest.writeString(extraInfo);
                dest.writeString(goodType);
                dest.writeString(imageDefaultId);
                dest.writeInt(intCreatedTime);
                dest.writeInt(isChecked);
                dest.writeInt(isDel);
                dest.writeInt(isEcard);
                dest.writeInt(itemId);
                // marketPrice is the only double in the stream; readDouble must read it at the
                // same position.
                dest.writeDouble(marketPrice);
                dest.writeInt(modifiedTime);
                dest.writeString(objIdent);
                dest.writeString(objType);
                dest.writeString(packageId);
                dest.writeInt(parentId);
                dest.writeString(price);
                dest.writeParcelable(promotion, flags);
                dest.writeInt(quantity);
                dest.writeInt(repoId);
                dest.writeString(repoName);
                dest.writeString(selectedPromotion);
                dest.writeInt(shopId);
                dest.writeByte((byte) (showBusiness ? 1 : 0));
                dest.writeInt(skuId);
                dest.writeString(specInfo);
                dest.writeString(status);
                dest.writeParcelable(store, flags);
                dest.writeByte((byte) (noStore ? 1 : 0));
                dest.writeString(supplierName);
                dest.writeString(taxRate);
                dest.writeString(title);
                dest.writeString(type);
                dest.writeInt(userId);
                dest.writeString(userIdent);
                dest.writeInt(valid);
                dest.writeString(weight);
                dest.writeByte((byte) (isExchange ? 1 : 0));
                // writeList writes each gift through the generic value writer, which calls
                // GiftsBean's own writeToParcel; readList rebuilds them with the GiftsBean class
                // loader.
                dest.writeList(gifts);
                dest.writeInt(isGray);
            }

            /**
             * Parcelable stock counts: freeze, real and total, always written and read in that
             * order.
             */
            public static class StoreBean implements Parcelable {

                @SerializedName("freeze")
                public int freeze;
                @SerializedName("real")
                public int real;
                @SerializedName("total")
                public int total;


                public static final Parcelable.Creator<StoreBean> CREATOR = new Parcelable.Creator<StoreBean>() {
                    public StoreBean createFromParcel(Parcel source) {
                        return new StoreBean(source);
                    }

                    public StoreBean[] newArray(int size) {
                        return new StoreBean[size];
                    }
                };

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The order freeze, real, total must match the Parcel constructor below.
                    dest.writeInt(freeze);
                    dest.writeInt(real);
                    dest.writeInt(total);
                }

                public StoreBean() {
                }

                /**
                 * Reads back the three ints in the order writeToParcel wrote them.
                 */
                protected StoreBean(Parcel in) {
                    freeze = in.readInt();
                    real = in.readInt();
                    total = in.readInt();
                }

                @Override
                public int describeContents() {
                    return 0;
                }


            }

            /**
             * Parcelable promotion; its stream order is id, name, price, tag, type, which is not
             * the field declaration order.
             */
            public static class PromotionBean implements Parcelable {

                public static final Creator<PromotionBean> CREATOR = new Creator<PromotionBean>() {
                    @Override
                    public PromotionBean createFromParcel(Parcel in) {
                        return new PromotionBean(in);
                    }

                    @Override
                    public PromotionBean[] newArray(int size) {
                        return new PromotionBean[size];
                    }
                };

                @SerializedName("promotion_id")
                public int promotionId;
                @SerializedName("promotion_price")
                public double promotionPrice;
                @SerializedName("promotion_name")
                public String promotionName;
                @SerializedName("promotion_type")
                public String promotionType;
                @SerializedName("promotion_tag")
                public String promotionTag;

                public PromotionBean() {
                }

                /**
                 * This read order differs from the field declaration order; it must follow
                 * writeToParcel, not the declarations, when fields change.
                 */
                protected PromotionBean(Parcel in) {
                    promotionId = in.readInt();
                    promotionName = in.readString();
                    promotionPrice = in.readDouble();
                    promotionTag = in.readString();
                    promotionType = in.readString();
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Writes in the same id, name, price, tag, type order the constructor reads.
                    dest.writeInt(promotionId);
                    dest.writeString(promotionName);
                    dest.writeDouble(promotionPrice);
                    dest.writeString(promotionTag);
                    dest.writeString(promotionType);
                }
            }

            /**
             * Parcelable wrapper around one rate string; a null rate is written as a null string
             * and read back as null.
             */
            public static class CommissionBean implements Parcelable {
                @SerializedName("rate")
                public String rate;

                public CommissionBean() {
                }

                protected CommissionBean(Parcel in) {
                    rate = in.readString();
                }

                public static final Creator<CommissionBean> CREATOR = new Creator<CommissionBean>() {
                    @Override
                    public CommissionBean createFromParcel(Parcel in) {
                        return new CommissionBean(in);
                    }

                    @Override
                    public CommissionBean[] newArray(int size) {
                        return new CommissionBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(rate);
                }
            }

            /**
             * One gift entry. Unlike ObjectBean, itemId and marketPrice are strings here, so
             * values cannot be copied between the two types without conversion.
             */
            public static class GiftsBean implements Parcelable {

                @SerializedName("gift_num")
                public int giftNum;
                @SerializedName("title")
                public String title;
                @SerializedName("is_gray")
                public int isGray;
                @SerializedName("status")
                public String status;
                @SerializedName("item_id")
                public String itemId;
                @SerializedName("sku_id")
                public int skuId;
                @SerializedName("spec_info")
                public String specInfo;
                @SerializedName("store")
                public int store;
                @SerializedName("item_status")
                public String itemStatus;
                @SerializedName("deleted_at")
                public int deletedAt;
                @SerializedName("primary_image")
                public String primaryImage;
                @SerializedName("sell_price")
                public String sellPrice;
                @SerializedName("market_price")
                public String marketPrice;
                @SerializedName("deduct_store_type")
                public String deductStoreType;
                @SerializedName("promotion_id")
                public int promotionId;
                @SerializedName("promotion_type")
                public String promotionType;
                @SerializedName("promotion_tag")
                public String promotionTag;

                /**
                 * Used by readList, through the class loader passed in ObjectBean's Parcel
                 * constructor, to rebuild each gift.
                 */
                public static final Creator<GiftsBean> CREATOR = new Creator<GiftsBean>() {
                    @Override
                    public GiftsBean createFromParcel(Parcel in) {
                        return new GiftsBean(in);
                    }

                    @Override
                    public GiftsBean[] newArray(int size) {
                        return new GiftsBean[size];
                    }
                };

                public GiftsBean() {
                }

                /**
                 * Reads fields in declaration order, matching writeToParcel below.
                 */
                protected GiftsBean(Parcel in) {
                    giftNum = in.readInt();
                    title = in.readString();
                    isGray = in.readInt();
                    status = in.readString();
                    itemId = in.readString();
                    skuId = in.readInt();
                    specInfo = in.readString();
                    store = in.readInt();
                    itemStatus = in.readString();
                    deletedAt = in.readInt();
                    primaryImage = in.readString();
                    sellPrice = in.readString();
                    marketPrice = in.readString();
                    deductStoreType = in.readString();
                    promotionId = in.readInt();
                    promotionType = in.readString();
                    promotionTag = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes in declaration order; a change here needs the matching change in the
                 * Parcel constructor.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(giftNum);
                    dest.writeString(title);
                    dest.writeInt(isGray);
                    dest.writeString(status);
                    dest.writeString(itemId);
                    dest.writeInt(skuId);
                    dest.writeString(specInfo);
                    dest.writeInt(store);
                    dest.writeString(itemStatus);
                    dest.writeInt(deletedAt);
                    dest.writeString(primaryImage);
                    dest.writeString(sellPrice);
                    dest.writeString(marketPrice);
                    dest.writeString(deductStoreType);
                    dest.writeInt(promotionId);
                    dest.writeString(promotionType);
                    dest.writeString(promotionTag);
                }
            }
        }

        /**
         * Shop totals with every amount kept as a string, plus showTaxPrice, a boolean that is
         * false when the key is absent.
         */
        public static class CartTotalBean {
            @SerializedName("total_price")
            public String totalPrice;
            @SerializedName("total_discount_coupon_shop")
            public String totalDiscountCouponShop;
            @SerializedName("total_discount_coupon_platform")
            public String totalDiscountCouponPlatform;
            @SerializedName("total_discount_promotion")
            public String totalDiscountPromotion;
            @SerializedName("total_dlyfee")
            public String totalDlyfee;
            @SerializedName("total_tax")
            public String totalTax;
            @SerializedName("total_weight")
            public String totalWeight;
            @SerializedName("total_quantity")
            public String totalQuantity;
            @SerializedName("payment")
            public String payment;
            @SerializedName("showTaxPrice")
            public boolean showTaxPrice;
        }
    }

    /**
     * Address fields as read from JSON; zip and tel are typed Object, so they take whatever JSON
     * type arrives and callers must check the type before use.
     */
    public static class AddressBean {

        @SerializedName("area")
        public String area;
        @SerializedName("zip")
        public Object zip;
        @SerializedName("addr_id")
        public int addrId;
        @SerializedName("used_time")
        public int usedTime;
        @SerializedName("addr")
        public String addr;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("name")
        public String name;
        @SerializedName("idnumber")
        public String idNumber;
        @SerializedName("area_string")
        public String areaString;
        @SerializedName("mobile")
        public String mobile;
        /**
         * An int rather than a boolean, so the payload must send a number for this key.
         */
        @SerializedName("def_addr")
        public int defAddr;
        @SerializedName("tel")
        public Object tel;
        @SerializedName("addr_code_string")
        public String addrCodeString;
    }
}
