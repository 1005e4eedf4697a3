/*
 * Describes the three-level area of an address: province, city and district. Each level is a
 * DistrictBean holding a code and a name read from the "text" key. Both classes are parcelable and
 * read their values back in the order they wrote them.
 */
package com.obveren.shopping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AreaBean implements Parcelable {

    /**
     * Each level arrives as a nested JSON object keyed by its level name.
     */
    @SerializedName("province")
    public DistrictBean province;
    @SerializedName("city")
    public DistrictBean city;
    @SerializedName("district")
    public DistrictBean district;

    public AreaBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes province, city, then district. The Parcel constructor reads in the same order, so
        // reordering means changing both.
        dest.writeParcelable(this.province, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.district, flags);
    }

    protected AreaBean(Parcel in) {
        // DistrictBean's class loader lets readParcelable locate that class's CREATOR.
        this.province = in.readParcelable(DistrictBean.class.getClassLoader());
        this.city = in.readParcelable(DistrictBean.class.getClassLoader());
        this.district = in.readParcelable(DistrictBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AddressDetailModel's Parcel constructor rebuilds its area through this CREATOR.
     */
    public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };

    /**
     * One level of the area, parcelled as code then name in both directions.
     */
    public static class DistrictBean implements Parcelable {
        //地区编码
        @SerializedName("code")
        public String code;
        //地区名称
        @SerializedName("text")
        public String name;

        public DistrictBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected DistrictBean(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Creator<DistrictBean> CREATOR = new Creator<DistrictBean>() {
            @Override
            public DistrictBean createFromParcel(Parcel source) {
                return new DistrictBean(source);
            }

            @Override
            public DistrictBean[] newArray(int size) {
                return new DistrictBean[size];
            }
        };
    }
}
