/*
 * Holds a page of the user's addresses with their count and the most that may be added. It is
 * parcelable so it can travel in an Intent or Bundle.
 */
package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddressListModel implements Parcelable {
    //地址数量
    @SerializedName("count")
    public int count;
    //地址列表
    @SerializedName("data")
    public List<AddressDetailModel> addressDetails;
    //最大可添加数量
    @SerializedName("limitCount")
    public int limitCount;

    public AddressListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is count, limitCount, then the list, which differs from the field
        // order. The constructor below must read in this same order.
        dest.writeInt(this.count);
        dest.writeInt(this.limitCount);
        dest.writeList(this.addressDetails);
    }

    protected AddressListModel(Parcel in) {
        this.count = in.readInt();
        this.limitCount = in.readInt();
        // A fresh list is created before readList, so addressDetails is never null after
        // unparcelling.
        this.addressDetails = new ArrayList<AddressDetailModel>();
        in.readList(this.addressDetails, AddressDetailModel.class.getClassLoader());
    }

    public static final Creator<AddressListModel> CREATOR = new Creator<AddressListModel>() {
        @Override
        public AddressListModel createFromParcel(Parcel source) {
            return new AddressListModel(source);
        }

        @Override
        public AddressListModel[] newArray(int size) {
            return new AddressListModel[size];
        }
    };
}
