/*
 * Leaf of the area tree: a district's code and name, Serializable like its parent city list.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistrictModel implements Serializable {
    //区县区域码
    @SerializedName("code")
    public String code;
    //区县名称
    @SerializedName("name")
    public String name;
}
