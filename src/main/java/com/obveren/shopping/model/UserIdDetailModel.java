package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An ID card of the buyer (list, detail and order confirmation). certifyStatus "1" means
 * certified; photo is set once its pictures are uploaded. selected is the card chosen for the order.
 */
public class UserIdDetailModel implements Serializable {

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
}
