/*
 * Carries a user's profile as string fields that Gson fills from JSON keys of the same names, and
 * that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor move all eleven fields in one fixed order, and CREATOR calls that constructor to
 * rebuild an instance. equals and hashCode use the same nine fields and leave out loginAcctName
 * and userName, so two profiles that differ only in those two fields compare equal.
 */
package com.obveren.account.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 个人资料model
 *
 */

public class AccountUserProfileModel implements Parcelable {
    /**
     * type 含义
     */
    public static final String TYPE_INDIVIDUAL = "INDIVIDUAL";
    /**
     * The type field is a String read from JSON, so compare it against these constants with
     * equals.
     */
    public static final String TYPE_COMPANY = "COMPANY";

    /**
     * 昵称
     */
    @SerializedName("nickname")
    public String nickname;
    /**
     * 头像地址
     */
    @SerializedName("avatar")
    public String avatar;
    /**
     * 手机号
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 生日
     */
    @SerializedName("birthDate")
    public String birthDate;
    /**
     * 性别
     */
    @SerializedName("gender")
    public String gender;
    /**
     * user type "INDIVIDUAL":个人 "COMPANY":企业
     */
    @SerializedName("type")
    public String type;

    /**
     * 座右铭
     */
    @SerializedName("motto")
    public String motto;

    /**
     * 真实姓名
     */
    @SerializedName("realName")
    public String realName;
    /**
     * 用户id
     */
    @SerializedName("userId")
    public String userId;
    /**
     * 登录帐号，即手机号
     */
    @SerializedName("loginAcctName")
    public String loginAcctName;
    @SerializedName("userName")
    public String userName;


    /**
     * The getClass comparison means a subclass instance never equals a base instance, even when
     * the fields match. Objects.equals treats two nulls as equal, so two fresh objects from the
     * no-arg constructor are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AccountUserProfileModel other = (AccountUserProfileModel) obj;
        return Objects.equals(nickname, other.nickname) &&
                Objects.equals(avatar, other.avatar) &&
                Objects.equals(phone, other.phone) &&
                Objects.equals(birthDate, other.birthDate) &&
                Objects.equals(gender, other.gender) &&
                Objects.equals(motto, other.motto) &&
                Objects.equals(realName, other.realName) &&
                Objects.equals(type, other.type) &&
                Objects.equals(userId, other.userId);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always get equal hashes. A
     * field added to one of the two methods must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(nickname, avatar, phone, birthDate, gender, motto, realName, type, userId);
    }

    /**
     * Returns zero because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is nickname, avatar, phone, birthDate, gender, motto, realName, type,
     * userId, loginAcctName, userName. The Parcel constructor must read in this same order, or values shift into the wrong
     * fields. Null strings survive writeString/readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.phone);
        dest.writeString(this.birthDate);
        dest.writeString(this.gender);
        dest.writeString(this.motto);
        dest.writeString(this.realName);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.loginAcctName);
        dest.writeString(this.userName);
    }

    /**
     * Gson uses this no-arg constructor when it builds instances from JSON, and any field with no
     * matching key stays null.
     */
    public AccountUserProfileModel() {
    }

    /**
     * Protected, so CREATOR or a subclass can build from a Parcel. Each readString consumes the
     * next string that was written.
     */
    protected AccountUserProfileModel(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.phone = in.readString();
        this.birthDate = in.readString();
        this.gender = in.readString();
        this.motto = in.readString();
        this.realName = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.loginAcctName = in.readString();
        this.userName = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR when unparceling. newArray returns
     * an array whose slots are all null.
     */
    public static final Parcelable.Creator<AccountUserProfileModel> CREATOR = new Parcelable.Creator<AccountUserProfileModel>() {
        @Override
        public AccountUserProfileModel createFromParcel(Parcel source) {
            return new AccountUserProfileModel(source);
        }

        @Override
        public AccountUserProfileModel[] newArray(int size) {
            return new AccountUserProfileModel[size];
        }
    };
}
