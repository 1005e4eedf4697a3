/*
 * Holds a shop's invoice options: type strings and content entries, filled by Gson from
 * "invoice_type" and "invoice_content". It is passed between Android components as a Parcelable.
 * The outer bean writes its type strings and then its content list, and the nested
 * InvoiceContentBean writes its own two strings. Each CREATOR rebuilds an object through the
 * protected Parcel constructor, which must read fields in the same order they were written.
 */
package com.obveren.shopping.model.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
 * 商家开票类型
 */

public class ShopInvoiceBean implements Parcelable {
    @SerializedName("invoice_type")
    public List<String> invoiceTypes;
    @SerializedName("invoice_content")
    public List<InvoiceContentBean> invoiceContents;

    /**
     * 发票内容
     */
    public static class InvoiceContentBean implements Parcelable {
        @SerializedName("text")
        public String text;//发票内容信息
        @SerializedName("content_id")
        public String contentId;//编号

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Text is written before contentId, and the Parcel constructor reads in this same
            // order; swapping either side would mix the two values up.
            parcel.writeString(this.text);
            parcel.writeString(this.contentId);
        }

        public InvoiceContentBean() {
        }

        protected InvoiceContentBean(Parcel parcel) {
            this.text = parcel.readString();
            this.contentId = parcel.readString();
        }

        public static final Creator<InvoiceContentBean> CREATOR = new Creator<InvoiceContentBean>() {
            @Override
            public InvoiceContentBean createFromParcel(Parcel source) {
                return new InvoiceContentBean(source);
            }

            @Override
            public InvoiceContentBean[] newArray(int size) {
                return new InvoiceContentBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.invoiceTypes);
        // writeList stores each element together with its class name, which is why reading it back
        // needs a class loader that can find InvoiceContentBean.
        parcel.writeList(this.invoiceContents);
    }

    public ShopInvoiceBean() {
    }

    protected ShopInvoiceBean(Parcel parcel) {
        this.invoiceTypes = parcel.createStringArrayList();
        // readList appends into an existing list, so an empty one is created first. A null list
        // written on the other side comes back empty, not null.
        this.invoiceContents = new ArrayList<InvoiceContentBean>();
        parcel.readList(this.invoiceContents, InvoiceContentBean.class.getClassLoader());
    }

    public static final Creator<ShopInvoiceBean> CREATOR = new Creator<ShopInvoiceBean>() {
        @Override
        public ShopInvoiceBean createFromParcel(Parcel source) {
            return new ShopInvoiceBean(source);
        }

        @Override
        public ShopInvoiceBean[] newArray(int size) {
            return new ShopInvoiceBean[size];
        }
    };
}
