/*
 * Gson-read area tree: an eTag string plus provinces, each holding cities, which in turn hold
 * districts.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AreaListModel implements Serializable {
    @SerializedName("eTag")
    public String eTag;
    //省市区县列表
    @SerializedName("provinces")
    public List<ProvinceListModel> provinces;
}
