/*
 * Holds one category's id, name, description, child count and logo; equals and hashCode both use
 * all five fields, so equal objects hash alike.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CategoryInfo {

    @SerializedName("catId")
    public int catId;

    @SerializedName("catName")
    public String catName;

    @SerializedName("description")
    public String description;

    @SerializedName("childCount")
    public int childCount;

    @SerializedName("catLogo")
    public String catLogo;


    /**
     * Matches subclass instances via instanceof. It compares the two ints first, then each string,
     * treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryInfo)) {
            return false;
        }

        CategoryInfo that = (CategoryInfo) o;

        if (catId != that.catId) {
            return false;
        }
        if (childCount != that.childCount) {
            return false;
        }
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) {
            return false;
        }
        if (description != null
                ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        return catLogo != null ? catLogo.equals(that.catLogo) : that.catLogo == null;

    }

    /**
     * Example: catId 5, childCount 0 and null strings give 5, 155, 4805, 148955 and 4617605; a
     * null string adds 0 at its step.
     */
    @Override
    public int hashCode() {
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        return result;
    }
}
