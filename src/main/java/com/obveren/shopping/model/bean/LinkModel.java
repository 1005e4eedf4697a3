/*
 * Gson-mapped single url. The field is private, so Gson fills it by reflection and other code
 * reads or changes it through the accessors.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class LinkModel {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
