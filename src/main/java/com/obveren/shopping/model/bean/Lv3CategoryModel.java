/*
 * Describes one category entry parsed from JSON, with value-based equals and hashCode over all
 * five fields.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lv3CategoryModel implements Serializable {

    @SerializedName("catId")
    public int catId;

    @SerializedName("catName")
    public String catName;

    @SerializedName("childCount")
    public int childCount;

    @SerializedName("catLogo")
    public String catLogo;

    @SerializedName("catLink")
    public String catLink;

    /**
     * Ints are compared directly and strings null-safely, so two entries with the same catId but
     * different names are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Lv3CategoryModel)) return false;

        Lv3CategoryModel that = (Lv3CategoryModel) o;

        if (catId != that.catId) return false;
        if (childCount != that.childCount) return false;
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) return false;
        if (catLogo != null ? !catLogo.equals(that.catLogo) : that.catLogo != null) return false;
        return catLink != null ? catLink.equals(that.catLink) : that.catLink == null;
    }

    @Override
    public int hashCode() {
        // Starts from catId and mixes in the other four fields with the usual multiplier of 31,
        // using 0 for null strings, so it stays consistent with equals.
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (catLink != null ? catLink.hashCode() : 0);
        return result;
    }
}
