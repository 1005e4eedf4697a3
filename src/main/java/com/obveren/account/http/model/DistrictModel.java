package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Leaf of the Serializable area tree: a district's code and name, listed under CityListModel.
 */
public class DistrictModel implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
}
