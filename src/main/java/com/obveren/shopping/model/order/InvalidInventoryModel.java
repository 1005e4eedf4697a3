/*
 * Gson model of one short-stock goods line, passable between screens as a Parcelable. The four
 * strings are written and read back in declaration order, and CREATOR rebuilds the object.
 */
package com.obveren.shopping.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A goods line that the stock check (order/getInvalidSupplyGoods) found short. */
public class InvalidInventoryModel implements Parcelable {

    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("goodsNum")
    public String goodsNum;
    @SerializedName("goodsImage")
    public String goodsImage;
    @SerializedName("goodsDescribe")
    public String goodsDescribe;

    public InvalidInventoryModel() {
    }

    /**
     * Read order must match writeToParcel exactly, or the values land in the wrong fields.
     */
    protected InvalidInventoryModel(Parcel in) {
        goodsName = in.readString();
        goodsNum = in.readString();
        goodsImage = in.readString();
        goodsDescribe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsName);
        dest.writeString(goodsNum);
        dest.writeString(goodsImage);
        dest.writeString(goodsDescribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds parcelled instances through this field; the name CREATOR is required.
     */
    public static final Creator<InvalidInventoryModel> CREATOR = new Creator<InvalidInventoryModel>() {
        @Override
        public InvalidInventoryModel createFromParcel(Parcel source) {
            return new InvalidInventoryModel(source);
        }

        @Override
        public InvalidInventoryModel[] newArray(int size) {
            return new InvalidInventoryModel[size];
        }
    };
}
