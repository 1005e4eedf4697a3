/*
 * Holds one ID card entry parsed from JSON: a name, an ID number, a numeric card id and status,
 * and a certification flag kept as a string.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdCardListModel implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("idNumber")
    public String idNumber;

    @SerializedName("cardId")
    public int cardId;

    @SerializedName("status")
    public int status;

    @SerializedName("is_certify")
    public String isCertify;

}
