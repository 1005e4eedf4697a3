/*
 * Holds province, city and county as name and code pairs; the codes are kept as strings, so any
 * leading zeros survive.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class RegionInfo {

    @SerializedName("provinceName")
    public String provinceName;

    @SerializedName("provinceCode")
    public String provinceCode;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("cityCode")
    public String cityCode;

    @SerializedName("countyName")
    public String countyName;

    @SerializedName("countyCode")
    public String countyCode;

}
