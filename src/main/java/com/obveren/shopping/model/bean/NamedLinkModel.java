/*
 * A display name paired with a url, as held for each brand in BrandGroupModel.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class NamedLinkModel {
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
