/*
 * Gson-mapped model of a response that lists the coupons usable on an order, the coupons that are
 * not usable, and red packets, plus two plain strings. Gson fills each field from the JSON key
 * named in its @SerializedName, so renaming a Java field is safe but changing the annotation is
 * not. Every class also implements Parcelable so the whole tree can pass between Android
 * components. Each writeToParcel writes fields in a fixed order, and the matching protected Parcel
 * constructor reads them back in exactly that order. Nested objects and lists are rebuilt through
 * their own CREATOR fields.
 */
package com.obveren.shopping.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the response. The two lists of CouponsBean share one element type, so the same code can
 * show usable and unusable coupons. The red packets use a separate bean with a slightly different
 * field set.
 */
public class OrderCouponValidListModel implements Parcelable
{

    /**
     * Kept as a String exactly as the JSON gives it. Any numeric use needs parsing by the caller.
     */
    @SerializedName("packet_limit_num")
    public String packetLimitNum;
    @SerializedName("coupon_code")
    public String couponCode;
    @SerializedName("coupons")
    public List<CouponsBean> coupons;
    @SerializedName("invalid_coupons")
    public List<CouponsBean> invalidCoupons;
    @SerializedName("redPackets")
    public List<RedPacketsBean> redPackets = new ArrayList<>();

    /**
     * Needed by Gson and by callers that fill fields by hand. Only redPackets gets a default, and
     * the other lists stay null until set.
     */
    public OrderCouponValidListModel() {
    }

    /**
     * One red packet entry. Its use window is held as long values, written with writeLong, while
     * CouponsBean stores the same JSON keys as int. Values therefore cannot be copied between the
     * two beans without a cast.
     */
    public static class RedPacketsBean implements Parcelable
    {
        @SerializedName("coupon_id")
        public int couponId;
        @SerializedName("plat_coupon_id")
        public int platCouponId;
        @SerializedName("coupon_name")
        public String couponName;
        @SerializedName("coupon_type")
        public int couponType;
        @SerializedName("obtain_start_time")
        public int obtainStartTime;
        @SerializedName("obtain_end_time")
        public int obtainEndTime;
        @SerializedName("use_start_time")
        public long useStartTime;
        @SerializedName("use_end_time")
        public long useEndTime;
        @SerializedName("deduct_money")
        public int deductMoney;
        @SerializedName("limit_money")
        public double limitMoney;
        @SerializedName("isset_limit_money")
        public boolean issetLimitMoney;
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("exchange_code")
        public String exchangeCode;
        @SerializedName("coupon_code")
        public String couponCode;
        @SerializedName("user_used_quantity")
        public int userUsedQuantity;
        @SerializedName("user_obtain_quantity")
        public int userObtainQuantity;
        @SerializedName("user_obtain_limit")
        public int userObtainLimit;
        @SerializedName("show_entrance")
        public int showEntrance;
        @SerializedName("send_quantity")
        public int sendQuantity;
        /**
         * Uses RulesBeanX, which carries only used_item_type. CouponsBean maps the same "rules"
         * key to the richer RulesBean.
         */
        @SerializedName("rules")
        public RulesBeanX rules;
        @SerializedName("used_item_type")
        public String usedItemType;
        @SerializedName("used_category")
        public String usedCategory;
        @SerializedName("used_brand")
        public String usedBrand;
        @SerializedName("used_platform")
        public String usedPlatform;
        @SerializedName("status")
        public int status;
        @SerializedName("is_dealed")
        public int isDealed;
        @SerializedName("is_selected")
        public int isSelected;
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("is_checked")
        public boolean isChecked;
        @SerializedName("is_valid")
        public boolean isValid;
        @SerializedName("promotion_tag")
        public String promotionTag;


        /**
         * Rule block for a red packet, with a single string field. Its parcel layout is just that
         * one string, possibly null.
         */
        public static class RulesBeanX implements Parcelable
        {
            @SerializedName("used_item_type")
            public String usedItemType;

            /**
             * Zero signals that no file descriptors are written into the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.usedItemType);
            }

            public RulesBeanX() {
            }

            /**
             * Reads back the one string written by writeToParcel. A null written there is read as
             * null.
             */
            protected RulesBeanX(Parcel in) {
                this.usedItemType = in.readString();
            }

            /**
             * Android looks up this static field by name when rebuilding the object.
             * RedPacketsBean reaches it through readParcelable and the class loader of RulesBeanX.
             */
            public static final Creator<RulesBeanX> CREATOR = new Creator<RulesBeanX>() {
                @Override
                public RulesBeanX createFromParcel(Parcel source) {
                    return new RulesBeanX(source);
                }

                @Override
                public RulesBeanX[] newArray(int size) {
                    return new RulesBeanX[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written roughly in alphabetical order of their names, not in declaration
         * order. The Parcel constructor follows the same sequence, and any field added here must
         * be added at the same position there.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.couponCode);
            dest.writeInt(this.couponId);
            dest.writeString(this.couponName);
            dest.writeInt(this.couponType);
            dest.writeInt(this.createdTime);
            dest.writeInt(this.deductMoney);
            dest.writeString(this.exchangeCode);
            dest.writeInt(this.isDealed);
            dest.writeInt(this.isSelected);
            // Each boolean goes as one byte, 1 for true and 0 for false, and is read back as true
            // when the byte is not zero. For example, issetLimitMoney true with limitMoney 99.5
            // writes the byte 1, then the double 99.5.
            dest.writeByte(this.issetLimitMoney ? (byte) 1 : (byte) 0);
            dest.writeDouble(this.limitMoney);
            dest.writeInt(this.obtainEndTime);
            dest.writeInt(this.obtainStartTime);
            dest.writeInt(this.platCouponId);
            dest.writeString(this.promotionTag);
            // writeParcelable records the class name before the contents. A null rules is
            // therefore written as a null marker and read back as null, not as an empty
            // RulesBeanX.
            dest.writeParcelable(this.rules, flags);
            dest.writeInt(this.sendQuantity);
            dest.writeInt(this.shopId);
            dest.writeInt(this.showEntrance);
            dest.writeInt(this.status);
            // The end time is written before the start time. The reader takes end first too, so
            // swapping only one side would exchange the two values.
            dest.writeLong(this.useEndTime);
            dest.writeLong(this.useStartTime);
            dest.writeString(this.usedBrand);
            dest.writeString(this.usedCategory);
            dest.writeString(this.usedItemType);
            dest.writeString(this.usedPlatform);
            dest.writeString(this.usedShopType);
            dest.writeInt(this.userId);
            dest.writeInt(this.userObtainLimit);
            dest.writeInt(this.userObtainQuantity);
            dest.writeInt(this.userUsedQuantity);
            // These two flags come last. They are the final two reads in the Parcel constructor.
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        }

        public RedPacketsBean() {
        }

        /**
         * Mirrors writeToParcel read for read. If a field were written without a matching read,
         * every later read would shift onto the wrong bytes. For example, an int read where a
         * string was written would yield garbage values for all the fields after it.
         */
        protected RedPacketsBean(Parcel in) {
            this.couponCode = in.readString();
            this.couponId = in.readInt();
            this.couponName = in.readString();
            this.couponType = in.readInt();
            this.createdTime = in.readInt();
            this.deductMoney = in.readInt();
            this.exchangeCode = in.readString();
            this.isDealed = in.readInt();
            this.isSelected = in.readInt();
            this.issetLimitMoney = in.readByte() != 0;
            this.limitMoney = in.readDouble();
            this.obtainEndTime = in.readInt();
            this.obtainStartTime = in.readInt();
            this.platCouponId = in.readInt();
            this.promotionTag = in.readString();
            // The class loader lets readParcelable resolve the class name that writeParcelable
            // stored for rules.
            this.rules = in.readParcelable(RulesBeanX.class.getClassLoader());
            this.sendQuantity = in.readInt();
            this.shopId = in.readInt();
            this.showEntrance = in.readInt();
            this.status = in.readInt();
            this.useEndTime = in.readLong();
            this.useStartTime = in.readLong();
            this.usedBrand = in.readString();
            this.usedCategory = in.readString();
            this.usedItemType = in.readString();
            this.usedPlatform = in.readString();
            this.usedShopType = in.readString();
            this.userId = in.readInt();
            this.userObtainLimit = in.readInt();
            this.userObtainQuantity = in.readInt();
            this.userUsedQuantity = in.readInt();
            this.isChecked = in.readByte() != 0;
            this.isValid = in.readByte() != 0;
        }

        /**
         * Used by createTypedArrayList in the root Parcel constructor to rebuild each red packet
         * in turn.
         */
        public static final Creator<RedPacketsBean> CREATOR = new Creator<RedPacketsBean>() {
            @Override
            public RedPacketsBean createFromParcel(Parcel source) {
                return new RedPacketsBean(source);
            }

            @Override
            public RedPacketsBean[] newArray(int size) {
                return new RedPacketsBean[size];
            }
        };
    }

    /**
     * One coupon entry, used for both the coupons and the invalidCoupons lists of the root. Unlike
     * RedPacketsBean, its parcel layout follows the field declaration order.
     */
    public static class CouponsBean implements Parcelable {

        @SerializedName("coupon_id")
        public int couponId;
        @SerializedName("coupon_name")
        public String couponName;
        @SerializedName("coupon_type")
        public int couponType;
        @SerializedName("used_platform")
        public String usedPlatform;
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("used_category")
        public String usedCategory;
        @SerializedName("used_brand")
        public String usedBrand;
        /**
         * Together with issetLimitMoney this holds the spending threshold. The deduction is the
         * separate int deductMoney.
         */
        @SerializedName("limit_money")
        public double limitMoney;
        @SerializedName("deduct_money")
        public int deductMoney;
        @SerializedName("rules")
        public RulesBean rules;
        @SerializedName("status")
        public int status;
        @SerializedName("coupon_code")
        public String couponCode;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("user_id")
        public int userId;
        /**
         * Held as int here, while RedPacketsBean keeps the same keys as long.
         */
        @SerializedName("use_start_time")
        public int useStartTime;
        @SerializedName("use_end_time")
        public int useEndTime;
        @SerializedName("isset_limit_money")
        public boolean issetLimitMoney;
        @SerializedName("market_price")
        public int marketPrice;
        @SerializedName("price")
        public double price;
        /**
         * Per-item links of this coupon. Each entry pairs an item id with a shop id and a coupon
         * id.
         */
        @SerializedName("items")
        public List<ItemsBean> items;
        @SerializedName("balance")
        public String balance;
        /**
         * Elements are OrderModel.CartBean.ObjectBean objects. Because they go through
         * writeTypedList, that type must be Parcelable and must expose a CREATOR.
         */
        @SerializedName("apply_records")
        public List<OrderModel.CartBean.ObjectBean> applyRecords;
        /**
         * Plain strings, parcelled with writeStringList and rebuilt with createStringArrayList.
         */
        @SerializedName("apply_cart_ids")
        public List<String> applyCartIds;
        @SerializedName("is_valid")
        public boolean isValid;
        @SerializedName("is_checked")
        public boolean isChecked;
        @SerializedName("user_used_quantity")
        public int userUsedQuantity;
        @SerializedName("user_obtain_quantity")
        public int userObtainQuantity;
        @SerializedName("user_obtain_limit")
        public int userObtainLimit;
        @SerializedName("show_entrance")
        public int showEntrance;
        @SerializedName("send_quantity")
        public int sendQuantity;
        @SerializedName("promotion_tag")
        public String promotionTag;
        @SerializedName("plat_coupon_id")
        public int platCouponId;
        @SerializedName("obtain_start_time")
        public int obtainStartTime;
        @SerializedName("obtain_end_time")
        public int obtainEndTime;
        @SerializedName("is_selected")
        public int isSelected;
        @SerializedName("is_dealed")
        public int isDealed;
        @SerializedName("exchange_code")
        public String exchangeCode;
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("arguments")
        public String arguments;

        /**
         * Needed by Gson and by callers. All lists and rules stay null until set.
         */
        public CouponsBean() {
        }

        /**
         * Rule block of a coupon, holding four strings written and read in declaration order.
         */
        public static class RulesBean implements Parcelable
        {
            @SerializedName("coupon_alias")
            public String couponAlias;
            @SerializedName("expire_time")
            public String expireTime;
            @SerializedName("item_id")
            public String itemId;
            @SerializedName("used_item_type")
            public String usedItemType;

            public RulesBean() {
            }

            /**
             * Four strings in a fixed order, with null values allowed. The Parcel constructor
             * reads them back in the same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.couponAlias);
                dest.writeString(this.expireTime);
                dest.writeString(this.itemId);
                dest.writeString(this.usedItemType);
            }

            protected RulesBean(Parcel in) {
                this.couponAlias = in.readString();
                this.expireTime = in.readString();
                this.itemId = in.readString();
                this.usedItemType = in.readString();
            }

            /**
             * Resolved by readParcelable in the CouponsBean Parcel constructor through the class
             * loader of RulesBean.
             */
            public static final Parcelable.Creator<RulesBean> CREATOR = new Parcelable.Creator<RulesBean>() {
                @Override
                public RulesBean createFromParcel(Parcel source) {
                    return new RulesBean(source);
                }

                @Override
                public RulesBean[] newArray(int size) {
                    return new RulesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Link between a coupon and an item in a shop. It is parcelled as three ints in the order
         * item, shop, coupon.
         */
        public static class ItemsBean implements Parcelable {

            @SerializedName("item_id")
            public int itemId;
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("coupon_id")
            public int couponId;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.itemId);
                dest.writeInt(this.shopId);
                dest.writeInt(this.couponId);
            }

            public ItemsBean() {
            }

            /**
             * Reads the three ints in the order they were written. Swapping any two reads would
             * silently exchange the ids.
             */
            protected ItemsBean(Parcel in) {
                this.itemId = in.readInt();
                this.shopId = in.readInt();
                this.couponId = in.readInt();
            }

            /**
             * Passed directly to createTypedArrayList when a CouponsBean is rebuilt.
             */
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel source) {
                    return new ItemsBean(source);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in declaration order. The Parcel constructor below must read the same
         * types in the same sequence, with each boolean as a byte, each list as a typed list and
         * rules as a Parcelable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.couponId);
            dest.writeString(this.couponName);
            dest.writeInt(this.couponType);
            dest.writeString(this.usedPlatform);
            dest.writeString(this.usedShopType);
            dest.writeString(this.usedCategory);
            dest.writeString(this.usedBrand);
            dest.writeDouble(this.limitMoney);
            dest.writeInt(this.deductMoney);
            dest.writeParcelable(this.rules, flags);
            dest.writeInt(this.status);
            dest.writeString(this.couponCode);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopName);
            dest.writeInt(this.userId);
            dest.writeInt(this.useStartTime);
            dest.writeInt(this.useEndTime);
            dest.writeByte(this.issetLimitMoney ? (byte) 1 : (byte) 0);
            dest.writeInt(this.marketPrice);
            dest.writeDouble(this.price);
            // writeTypedList writes the element count and then each element's contents without a
            // class name. A null list is written as -1, and the reader must supply the element
            // CREATOR.
            dest.writeTypedList(this.items);
            dest.writeString(this.balance);
            dest.writeTypedList(this.applyRecords);
            // A null list of cart ids is written as -1 and read back as null.
            dest.writeStringList(this.applyCartIds);
            dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeInt(this.userUsedQuantity);
            dest.writeInt(this.userObtainQuantity);
            dest.writeInt(this.userObtainLimit);
            dest.writeInt(this.showEntrance);
            dest.writeInt(this.sendQuantity);
            dest.writeString(this.promotionTag);
            dest.writeInt(this.platCouponId);
            dest.writeInt(this.obtainStartTime);
            dest.writeInt(this.obtainEndTime);
            dest.writeInt(this.isSelected);
            dest.writeInt(this.isDealed);
            dest.writeString(this.exchangeCode);
            dest.writeInt(this.createdTime);
            dest.writeString(this.arguments);
        }

        /**
         * Rebuilds the coupon in the same order writeToParcel used. Adding a field only on one
         * side misaligns every read after it.
         */
        protected CouponsBean(Parcel in) {
            this.couponId = in.readInt();
            this.couponName = in.readString();
            this.couponType = in.readInt();
            this.usedPlatform = in.readString();
            this.usedShopType = in.readString();
            this.usedCategory = in.readString();
            this.usedBrand = in.readString();
            this.limitMoney = in.readDouble();
            this.deductMoney = in.readInt();
            // A null rules, written as a null marker, is read back as null.
            this.rules = in.readParcelable(RulesBean.class.getClassLoader());
            this.status = in.readInt();
            this.couponCode = in.readString();
            this.shopId = in.readInt();
            this.shopName = in.readString();
            this.userId = in.readInt();
            this.useStartTime = in.readInt();
            this.useEndTime = in.readInt();
            this.issetLimitMoney = in.readByte() != 0;
            this.marketPrice = in.readInt();
            this.price = in.readDouble();
            // createTypedArrayList returns null for a list written as null, and otherwise a new
            // ArrayList of the same length. For example, a list of two items is written as 2
            // followed by two int triples, then read back as two ItemsBean objects.
            this.items = in.createTypedArrayList(ItemsBean.CREATOR);
            this.balance = in.readString();
            // Each record is rebuilt with the CREATOR of OrderModel.CartBean.ObjectBean. It must
            // consume exactly the bytes that the writeTypedList call wrote for that type.
            this.applyRecords = in.createTypedArrayList(OrderModel.CartBean.ObjectBean.CREATOR);
            this.applyCartIds = in.createStringArrayList();
            this.isValid = in.readByte() != 0;
            this.isChecked = in.readByte() != 0;
            this.userUsedQuantity = in.readInt();
            this.userObtainQuantity = in.readInt();
            this.userObtainLimit = in.readInt();
            this.showEntrance = in.readInt();
            this.sendQuantity = in.readInt();
            this.promotionTag = in.readString();
            this.platCouponId = in.readInt();
            this.obtainStartTime = in.readInt();
            this.obtainEndTime = in.readInt();
            this.isSelected = in.readInt();
            this.isDealed = in.readInt();
            this.exchangeCode = in.readString();
            this.createdTime = in.readInt();
            this.arguments = in.readString();
        }

        /**
         * Used for both the coupons and the invalidCoupons lists when the root is rebuilt.
         */
        public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
            @Override
            public CouponsBean createFromParcel(Parcel source) {
                return new CouponsBean(source);
            }

            @Override
            public CouponsBean[] newArray(int size) {
                return new CouponsBean[size];
            }
        };
    }

    /**
     * Zero means no file descriptors are written anywhere in this tree.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Outer layout is two strings followed by three typed lists. The Parcel constructor below
        // reads them in this order.
        dest.writeString(this.packetLimitNum);
        dest.writeString(this.couponCode);
        // Both coupon lists use CouponsBean, so the reader rebuilds them with the same CREATOR, in
        // the same order.
        dest.writeTypedList(this.coupons);
        dest.writeTypedList(this.invalidCoupons);
        dest.writeTypedList(this.redPackets);
    }

    protected OrderCouponValidListModel(Parcel in) {
        this.packetLimitNum = in.readString();
        this.couponCode = in.readString();
        // createTypedArrayList yields null for a list written as null. A coupons field that was
        // null before parcelling therefore stays null after.
        this.coupons = in.createTypedArrayList(CouponsBean.CREATOR);
        this.invalidCoupons = in.createTypedArrayList(CouponsBean.CREATOR);
        // Overwrites the empty list from the field initializer. A redPackets written as null comes
        // back as null here, not as an empty list.
        this.redPackets = in.createTypedArrayList(RedPacketsBean.CREATOR);
    }

    /**
     * Entry point Android uses to rebuild the root from a Parcel or to allocate arrays of it. It
     * delegates to the protected constructor above.
     */
    public static final Creator<OrderCouponValidListModel> CREATOR = new Creator<OrderCouponValidListModel>() {
        @Override
        public OrderCouponValidListModel createFromParcel(Parcel source) {
            return new OrderCouponValidListModel(source);
        }

        @Override
        public OrderCouponValidListModel[] newArray(int size) {
            return new OrderCouponValidListModel[size];
        }
    };
}
