/*
 * Gson model of one payment line that also travels as a Parcelable. Both strings are written and
 * read in the same order, type first, then amount.
 */
package com.obveren.shopping.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One way an order was paid: paymentType (Alipay, Weixin, Trcloan, EcardActivity, EcardRecharge ...) and its amount. */
public class PaymentInfo implements Parcelable {

    @SerializedName("paymentType")
    public String paymentType;
    @SerializedName("amount")
    public String amount;

    public PaymentInfo() {
    }

    /**
     * Reads type before amount, mirroring writeToParcel; swapping either side swaps the two
     * values.
     */
    protected PaymentInfo(Parcel in) {
        paymentType = in.readString();
        amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentType);
        dest.writeString(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
