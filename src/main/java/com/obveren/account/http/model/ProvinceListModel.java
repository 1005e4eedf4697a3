package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Second level of the Serializable area tree: a province code and name with its cities, held in
 * AreaListModel.provinces.
 */
public class ProvinceListModel implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("cities")
    public List<CityListModel> cities;
}
