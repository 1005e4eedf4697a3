/*
 * City node of the area tree: its code, its name and its districts, Serializable like the other
 * levels.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityListModel implements Serializable {
    //城市区域码
    @SerializedName("code")
    public String code;
    //城市名称
    @SerializedName("name")
    public String name;
    //区县列表
    @SerializedName("districts")
    public List<DistrictModel> districts;
}
