package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the Serializable area tree: an eTag string plus provinces, each of which holds cities
 * and districts.
 */
public class AreaListModel implements Serializable {
    @SerializedName("eTag")
    public String eTag;
    @SerializedName("provinces")
    public List<ProvinceListModel> provinces;
}
