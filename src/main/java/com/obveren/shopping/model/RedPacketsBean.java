/*
 * Coupon as Gson reads it, with amounts and times kept as strings, its applicability fields, use
 * records, two flags and a selected flag. It is parcelable: writeToParcel and the Parcel
 * constructor handle the same fields in the same order, with each boolean as one byte. records is
 * not parcelled, so it comes back null after a round trip.
 */
package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedPacketsBean  implements Parcelable{

    @SerializedName("coupon_id")
    public String couponId;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("type")
    public String type;
    @SerializedName("name")
    public String name;
    @SerializedName("limit_money")
    public String limitMoney;
    @SerializedName("deduct_money")
    public String deductMoney;
    @SerializedName("use_start_time")
    public String useStartTime;
    @SerializedName("use_end_time")
    public String useEndTime;
    @SerializedName("applicable_platform")
    public String applicablePlatform;
    @SerializedName("applicable_item_type")
    public String applicableItemType;
    @SerializedName("applicable_category")
    public String applicableCategory;
    @SerializedName("applicable_brand")
    public String applicableBrand;
    @SerializedName("current_time")
    public String currentTime;
    /**
     * Each use record carries an order id plus used, cancel and expire times.
     */
    @SerializedName("use_records")
    public List<UseRecord> records;
    /**
     * Parcelled as a byte placed between currentTime and applyText.
     */
    @SerializedName("isset_limit_money")
    public boolean issetLimitMoney;
    @SerializedName("apply_text")
    public String applyText;
    @SerializedName("coupon_code")
    public String couponCode;
    /**
     * Because a no-argument constructor exists, Gson keeps this initial true when is_enable is
     * missing from the JSON.
     */
    @SerializedName("is_enable")
    public boolean enabled=true;
    /**
     * Has no SerializedName, so Gson matches it by its field name. It is the last value parcelled.
     */
    public boolean selected=false;

    public RedPacketsBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any non-zero byte reads as true.
     */
    protected RedPacketsBean(Parcel in) {
        this.couponId = in.readString();
        this.shopId = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.limitMoney = in.readString();
        this.deductMoney = in.readString();
        this.useStartTime = in.readString();
        this.useEndTime = in.readString();
        this.applicablePlatform = in.readString();
        this.applicableItemType = in.readString();
        this.applicableCategory = in.readString();
        this.applicableBrand = in.readString();
        this.currentTime = in.readString();
        this.issetLimitMoney = in.readByte() != 0;
        this.applyText = in.readString();
        this.couponCode = in.readString();
        this.enabled = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    public static final Creator<RedPacketsBean> CREATOR = new Creator<RedPacketsBean>() {
        @Override
        public RedPacketsBean createFromParcel(Parcel in) {
            return new RedPacketsBean(in);
        }

        @Override
        public RedPacketsBean[] newArray(int size) {
            return new RedPacketsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0. A new field needs the same slot here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponId);
        dest.writeString(this.shopId);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.limitMoney);
        dest.writeString(this.deductMoney);
        dest.writeString(this.useStartTime);
        dest.writeString(this.useEndTime);
        dest.writeString(this.applicablePlatform);
        dest.writeString(this.applicableItemType);
        dest.writeString(this.applicableCategory);
        dest.writeString(this.applicableBrand);
        dest.writeString(this.currentTime);
        dest.writeByte(this.issetLimitMoney ? (byte) 1 : (byte) 0);
        dest.writeString(this.applyText);
        dest.writeString(this.couponCode);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Plain Gson type for one entry of records.
     */
    public static class UseRecord {
        @SerializedName("order_id")
        public String orderNo;
        @SerializedName("used_time")
        public String usedTime;
        @SerializedName("cancel_time")
        public String cancelTime;
        @SerializedName("expire_time")
        public String expireTime;
    }
}
