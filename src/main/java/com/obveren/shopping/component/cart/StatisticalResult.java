/*
 * Holds cart totals as a Parcelable so they can pass between components, such as in the checkout
 * dialog's arguments. The whole-cart count, amount and discount sit beside matching biz fields.
 */
package com.obveren.shopping.component.cart;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticalResult implements Parcelable {
    public int totalCount = 0;
    public double totalAmount = 0;
    /**
     * CartSummarizer adds discounts here for promotions whose note is not "3".
     */
    public double comDiscount = 0;

    public int bizCount = 0;
    public double bizAmount = 0;
    /**
     * CartSummarizer adds discounts here for promotions whose note is "3".
     */
    public double bizDiscount = 0;


    public StatisticalResult() {

    }

    protected StatisticalResult(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, or values land in
        // the wrong fields.
        totalCount = in.readInt();
        totalAmount = in.readDouble();
        comDiscount = in.readDouble();
        bizCount = in.readInt();
        bizAmount = in.readDouble();
        bizDiscount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeDouble(totalAmount);
        dest.writeDouble(comDiscount);
        dest.writeInt(bizCount);
        dest.writeDouble(bizAmount);
        dest.writeDouble(bizDiscount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<StatisticalResult> CREATOR = new Parcelable.Creator<StatisticalResult>() {

        @Override
        public StatisticalResult createFromParcel(Parcel source) {
            return new StatisticalResult(source);
        }

        @Override
        public StatisticalResult[] newArray(int size) {
            return new StatisticalResult[size];
        }
    };

}
