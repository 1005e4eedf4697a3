/*
 * Gson-mapped brand index answer: the list of brand groups and the eTag string sent with them.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandIndexModel {
    @SerializedName("groups")
    public List<BrandGroupModel> groups;
    @SerializedName("eTag")
    public String eTag;
}
