/*
 * Holds one coupon, parsed by Gson from the server's snake_case keys, and carries it between
 * Android components as a Parcelable. Amounts and times stay strings and are not parsed here.
 * selected has no serialized name, so Gson fills it only from a key named "selected". It is set in
 * the app, and it travels in the parcel like the other fields.
 */
package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon as the shop dialog, the coupon bag and order confirmation show it. couponType is "0"
 * shop, "1" cross-shop, "2" platform, "4" free-order (opens itemId). valid draws it in red.
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class CouponsBean implements Parcelable {

    @SerializedName("coupon_id")
    public String couponId;
    @SerializedName("coupon_type")
    public String couponType;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("amount")
    public String amount;
    @SerializedName("min_amount")
    public String minAmount;
    @SerializedName("description")
    public String description;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    /** What the order still lacks before this coupon applies. */
    @SerializedName("shortfall_amount")
    public String shortfallAmount;
    @SerializedName("is_valid")
    public boolean valid;
    @SerializedName("received")
    public boolean received;
    public boolean selected;

    public CouponsBean() {
    }

    /**
     * Reads in exactly writeToParcel's order: nine strings, then three flag bytes. A new field
     * must go in at the same place in both methods, or every later value shifts.
     */
    protected CouponsBean(Parcel in) {
        couponId = in.readString();
        couponType = in.readString();
        itemId = in.readString();
        amount = in.readString();
        minAmount = in.readString();
        description = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        shortfallAmount = in.readString();
        // Flags travel as one byte; any nonzero byte reads back as true.
        valid = in.readByte() != 0;
        received = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(couponType);
        dest.writeString(itemId);
        dest.writeString(amount);
        dest.writeString(minAmount);
        dest.writeString(description);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(shortfallAmount);
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeByte(received ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so the flags are 0.
        return 0;
    }

    /**
     * Parcel finds this factory by the public static field name CREATOR when it rebuilds a coupon.
     */
    public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
        @Override
        public CouponsBean createFromParcel(Parcel source) {
            return new CouponsBean(source);
        }

        @Override
        public CouponsBean[] newArray(int size) {
            // Returns an array of nulls that Parcel fills when reading a typed array.
            return new CouponsBean[size];
        }
    };
}
