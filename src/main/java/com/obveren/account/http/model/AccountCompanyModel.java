/*
 * Holds a company member's name, address and optional detail, filled by Gson through the
 * SerializedName keys, and carries them across a Parcel. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them.
 */
package com.obveren.account.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业会员信息
 */
public class AccountCompanyModel implements Parcelable {
    @SerializedName("companyName")
    public String companyName;
    @SerializedName("companyAddress")
    public String companyAddress;
    @SerializedName("companyDetail")
    public CompanyDetail companyDetail;

    /**
     * Not Parcelable itself; its fields travel inline inside the outer model's parcel.
     */
    public static class CompanyDetail {
        /**
         * 采购类型
         */
        @SerializedName("usageList")
        public List<String> usageList;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("province")
        public String province;
        @SerializedName("city")
        public String city;
        @SerializedName("district")
        public String district;
        @SerializedName("contactName")
        public String contactName;
        @SerializedName("department")
        public String department;
    }

    public AccountCompanyModel() {
    }

    protected AccountCompanyModel(Parcel in) {
        companyName = in.readString();
        companyAddress = in.readString();
        // A leading 1 or 0 flag tells whether detail fields follow, so a null companyDetail comes
        // back as null rather than as an empty object.
        if (in.readInt() == 1) {
            companyDetail = new CompanyDetail();
            companyDetail.usageList = in.createStringArrayList();
            companyDetail.telephone = in.readString();
            companyDetail.province = in.readString();
            companyDetail.city = in.readString();
            companyDetail.district = in.readString();
            companyDetail.contactName = in.readString();
            companyDetail.department = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(companyAddress);
        // Must stay before the detail fields and match the flag check in the Parcel constructor; a
        // new field has to be added at the same position in both.
        dest.writeInt(companyDetail == null ? 0 : 1);
        if (companyDetail != null) {
            // The list is copied into an ArrayList for writing; a null usageList is written as
            // null, and createStringArrayList reads it back as null.
            dest.writeStringList(companyDetail.usageList == null ? null : new ArrayList<>(companyDetail.usageList));
            dest.writeString(companyDetail.telephone);
            dest.writeString(companyDetail.province);
            dest.writeString(companyDetail.city);
            dest.writeString(companyDetail.district);
            dest.writeString(companyDetail.contactName);
            dest.writeString(companyDetail.department);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountCompanyModel> CREATOR = new Creator<AccountCompanyModel>() {
        @Override
        public AccountCompanyModel createFromParcel(Parcel source) {
            return new AccountCompanyModel(source);
        }

        @Override
        public AccountCompanyModel[] newArray(int size) {
            return new AccountCompanyModel[size];
        }
    };
}
