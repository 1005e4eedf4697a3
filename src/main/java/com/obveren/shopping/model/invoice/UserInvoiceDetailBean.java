/*
 * Gson model of a saved invoice title that Android can also pass as a Parcelable. writeToParcel
 * writes the eleven strings in declaration order, and the protected constructor reads them back in
 * that same order. CREATOR is the hook Android uses to rebuild the object from a Parcel.
 */
package com.obveren.shopping.model.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An invoice title the user saved (user/getUserInvoice). writeToParcel and the Parcel constructor
 * keep the same field order.
 */
public class UserInvoiceDetailBean implements Parcelable {

    @SerializedName("invoice_id")//发票id
    public String invoiceId;
    @SerializedName("invoice_type")//1 普通, 2 增值税, 3 电子
    public String invoiceType;
    @SerializedName("buyer_type")//1 个人, 2 单位
    public String buyerType;
    @SerializedName("name")//抬头
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("taxpayer_code")
    public String taxpayerCode;
    @SerializedName("register_address")
    public String registerAddress;
    @SerializedName("register_phone")
    public String registerPhone;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_account")
    public String bankAccount;
    @SerializedName("goods_name")
    public String goodsName;

    /**
     * No-arg constructor for Gson and for direct creation; fields stay null until set.
     */
    public UserInvoiceDetailBean() {
    }

    /**
     * Each readString must line up with the writeString at the same position. A field added to
     * only one side shifts every field after it. A null written is read back as null.
     */
    protected UserInvoiceDetailBean(Parcel in) {
        invoiceId = in.readString();
        invoiceType = in.readString();
        buyerType = in.readString();
        name = in.readString();
        email = in.readString();
        taxpayerCode = in.readString();
        registerAddress = in.readString();
        registerPhone = in.readString();
        bankName = in.readString();
        bankAccount = in.readString();
        goodsName = in.readString();
    }

    /**
     * flags is not used, because only plain strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceId);
        dest.writeString(invoiceType);
        dest.writeString(buyerType);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(taxpayerCode);
        dest.writeString(registerAddress);
        dest.writeString(registerPhone);
        dest.writeString(bankName);
        dest.writeString(bankAccount);
        dest.writeString(goodsName);
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild the object; without
     * it, unparcelling fails.
     */
    public static final Creator<UserInvoiceDetailBean> CREATOR = new Creator<UserInvoiceDetailBean>() {
        @Override
        public UserInvoiceDetailBean createFromParcel(Parcel source) {
            return new UserInvoiceDetailBean(source);
        }

        @Override
        public UserInvoiceDetailBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new UserInvoiceDetailBean[size];
        }
    };
}
