/*
 * Bundles a shop's invoice options, the user's saved invoices, an address and two flags, parsed by
 * Gson and passed on as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: shop options, invoice list, address, then the electronic-invoice
 * flag.
 */
package com.obveren.shopping.model.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.AddressDetailModel;

import java.util.List;

/**
 * Description：用户的发票列表，地址，商店发票支持
 */
public class UserInvoiceModel implements Parcelable {
    @SerializedName("shop_invoice")
    public ShopInvoiceBean shopInvoice;//商店发票
    @SerializedName("user_invoice")
    public List<UserInvoiceDetailBean> userInvoices;//用户发票
    @SerializedName("user_address")
    public AddressDetailModel userAddress;//用户地址
    @SerializedName("has_electronic_invoice")
    public boolean hasElectronicInvoice;//支持电子发票参数
    /** Whether an e-mail for e-invoices is on file; read on arrival, not parcelled. */
    @SerializedName("has_email")
    public boolean hasEmail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.shopInvoice, i);
        parcel.writeTypedList(this.userInvoices);
        parcel.writeParcelable(this.userAddress, i);
        // The boolean travels as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        parcel.writeByte(this.hasElectronicInvoice ? (byte) 1 : (byte) 0);
    }

    public UserInvoiceModel() {
    }

    protected UserInvoiceModel(Parcel parcel) {
        this.shopInvoice = parcel.readParcelable(ShopInvoiceBean.class.getClassLoader());
        // createTypedArrayList uses UserInvoiceDetailBean.CREATOR to rebuild each element, pairing
        // with writeTypedList above; a null list stays null.
        this.userInvoices = parcel.createTypedArrayList(UserInvoiceDetailBean.CREATOR);
        this.userAddress = parcel.readParcelable(AddressDetailModel.class.getClassLoader());
        this.hasElectronicInvoice = parcel.readByte() != 0;
    }

    public static final Creator<UserInvoiceModel> CREATOR = new Creator<UserInvoiceModel>() {
        @Override
        public UserInvoiceModel createFromParcel(Parcel source) {
            return new UserInvoiceModel(source);
        }

        @Override
        public UserInvoiceModel[] newArray(int size) {
            return new UserInvoiceModel[size];
        }
    };
}
