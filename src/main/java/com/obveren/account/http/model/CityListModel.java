package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One city in the Serializable area tree, with a name and code, holding its districts. It sits
 * inside ProvinceListModel.cities.
 */
public class CityListModel implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public String code;
    @SerializedName("districts")
    public List<DistrictModel> districts;
}
