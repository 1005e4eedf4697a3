/*
 * Holds one country entry and compares it by value, so lists of them inside CategoryListBean
 * compare element by element.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** A country of global shopping: its flag and the page it opens. */
public class CountryInfo {

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("linkUrl")
    public String linkUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CountryInfo)) return false;
        CountryInfo that = (CountryInfo) o;
        // Either field may be null; Objects.equals counts two nulls as equal.
        return Objects.equals(imageUrl, that.imageUrl) && Objects.equals(linkUrl, that.linkUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals uses, so equal entries always have equal hashes.
        return Objects.hash(imageUrl, linkUrl);
    }
}
