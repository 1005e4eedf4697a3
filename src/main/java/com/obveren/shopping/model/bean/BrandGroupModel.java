/*
 * Gson-mapped brand group: the group's name and the list of brands in it, each a name with a link.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandGroupModel {
    @SerializedName("name")
    public String name;
    @SerializedName("brands")
    public List<NamedLinkModel> brands;
}
