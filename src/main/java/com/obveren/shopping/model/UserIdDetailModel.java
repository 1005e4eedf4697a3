package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An ID card of the buyer (list, detail and order confirmation). certifyStatus "1" means
 * certified; photo is set once its pictures are uploaded. selected is the card chosen for the order.
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class UserIdDetailModel implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("idNumber")
    public String idNumber;
    @SerializedName("frontImage")
    public String frontImage;
    @SerializedName("backImage")
    public String backImage;
    @SerializedName("photo")
    public String photo;
    @SerializedName("certifyStatus")
    public String certifyStatus;
    @SerializedName("selected")
    public boolean selected;

    public UserIdDetailModel() {
    }

    protected UserIdDetailModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        idNumber = in.readString();
        frontImage = in.readString();
        backImage = in.readString();
        photo = in.readString();
        certifyStatus = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(idNumber);
        dest.writeString(frontImage);
        dest.writeString(backImage);
        dest.writeString(photo);
        dest.writeString(certifyStatus);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserIdDetailModel> CREATOR = new Creator<UserIdDetailModel>() {
        @Override
        public UserIdDetailModel createFromParcel(Parcel source) {
            return new UserIdDetailModel(source);
        }

        @Override
        public UserIdDetailModel[] newArray(int size) {
            return new UserIdDetailModel[size];
        }
    };
}
