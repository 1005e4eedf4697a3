/*
 * Top node of the area tree under AreaListModel: a province's code and name plus its cities, each
 * with their districts.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProvinceListModel implements Serializable {
    //省级区域码
    @SerializedName("code")
    public String code;
    //省级名称
    @SerializedName("name")
    public String name;
    //该省级下辖所有城市列表
    @SerializedName("cities")
    public List<CityListModel> cities;
}
