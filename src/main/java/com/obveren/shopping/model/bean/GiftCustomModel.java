/*
 * Holds a gift customization form whose strings and image list Gson maps from JSON. The form can
 * be passed between Android components as a Parcelable.
 */
package com.obveren.shopping.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物定制表单
 */
public class GiftCustomModel implements Parcelable {

    /**
     * When built with the no-arg constructor, the strings start as "" and images as an empty list,
     * not null.
     */
    @SerializedName("item_name")
    public String itemName = "";

    @SerializedName("item_model")
    public String itemModel = "";

    @SerializedName("budget_amount")
    public String budgetAmount = ""; // 预算金额

    @SerializedName("purchase_quantity")
    public String purchaseQuantity = ""; // 购买量

    @SerializedName("item_link")
    public String itemLink = ""; // 提供链接

    @SerializedName("images")
    public List<String> images = new ArrayList<>(); // 照片

    public GiftCustomModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order in one
     * method without the other shifts every later value.
     */
    protected GiftCustomModel(Parcel in) {
        itemName = in.readString();
        itemModel = in.readString();
        budgetAmount = in.readString();
        purchaseQuantity = in.readString();
        itemLink = in.readString();
        // createStringArrayList returns null if a null list was written, so images can be null
        // after unparceling.
        images = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to create typed
     * arrays of them.
     */
    public static final Creator<GiftCustomModel> CREATOR = new Creator<GiftCustomModel>() {
        @Override
        public GiftCustomModel createFromParcel(Parcel in) {
            return new GiftCustomModel(in);
        }

        @Override
        public GiftCustomModel[] newArray(int size) {
            return new GiftCustomModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(itemModel);
        dest.writeString(budgetAmount);
        dest.writeString(purchaseQuantity);
        dest.writeString(itemLink);
        dest.writeStringList(images);
    }
}
