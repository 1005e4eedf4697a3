package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * writeToParcel and the Parcel constructor must keep the same field order; a new field has to go
 * into both at the same position. The address list sends snake_case keys, order confirmation
 * sends the same address with camelCase ones (id, receiverName, region, detail, phone,
 * defaultFlag, fullAddress); both land in the same fields.
 */
public class AddressDetailModel implements Parcelable {
    //地址id
    @SerializedName(value = "address_id", alternate = "id")
    public String addressId;
    //收货人姓名
    @SerializedName(value = "name", alternate = "receiverName")
    public String name;
    @SerializedName(value = "area", alternate = "region")
    public AreaBean area;
    //省市区县显示格式
    @SerializedName(value = "address", alternate = "detail")
    public String address;
    //收货人电话
    @SerializedName(value = "mobile", alternate = "phone")
    public String mobile;
    //是否为默认地址
    @SerializedName(value = "is_default", alternate = "defaultFlag")
    public String isDefault;
    //详细地址
    @SerializedName(value = "detail_address", alternate = "fullAddress")
    public String detailAddress;


    public boolean selected = false;

    public AddressDetailModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressId);
        dest.writeString(this.name);
        // area may be null; writeParcelable records that and readParcelable then returns null.
        dest.writeParcelable(this.area, flags);
        dest.writeString(this.address);
        dest.writeString(this.mobile);
        dest.writeString(this.isDefault);
        dest.writeString(this.detailAddress);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected AddressDetailModel(Parcel in) {
        this.addressId = in.readString();
        this.name = in.readString();
        this.area = in.readParcelable(AreaBean.class.getClassLoader());
        this.address = in.readString();
        this.mobile = in.readString();
        this.isDefault = in.readString();
        this.detailAddress = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<AddressDetailModel> CREATOR = new Creator<AddressDetailModel>() {
        @Override
        public AddressDetailModel createFromParcel(Parcel source) {
            return new AddressDetailModel(source);
        }

        @Override
        public AddressDetailModel[] newArray(int size) {
            return new AddressDetailModel[size];
        }
    };
}
