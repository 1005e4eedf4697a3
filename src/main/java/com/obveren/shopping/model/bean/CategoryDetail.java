/*
 * Carries a category and its second-level children, which are read from the lv2Category key into
 * subCategories, along with status and message from the same response. equals and hashCode use the
 * same seven fields, so two equal details always share a hash and can serve as keys in hash-based
 * collections.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryDetail {

    @SerializedName("catName")
    public String catName;

    @SerializedName("catId")
    public String catId;

    @SerializedName("childCount")
    public int childCount;

    @SerializedName("catLogo")
    public String catLogo;

    @SerializedName("status")
    public boolean status;

    @SerializedName("message")
    public String message;

    @SerializedName("lv2Category")
    public List<CategoryModel> subCategories;


    /**
     * Uses instanceof, so a subclass instance can compare equal. A null string equals only null,
     * and subCategories is compared element by element through List.equals and CategoryModel's own
     * equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryDetail)) {
            return false;
        }

        CategoryDetail that = (CategoryDetail) o;

        if (status != that.status) {
            return false;
        }
        if (childCount != that.childCount) {
            return false;
        }
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) {
            return false;
        }
        if (catId != null ? !catId.equals(that.catId) : that.catId != null) {
            return false;
        }
        if (catLogo != null ? !catLogo.equals(that.catLogo) : that.catLogo != null) {
            return false;
        }
        return subCategories != null
                ? subCategories.equals(that.subCategories) : that.subCategories == null;

    }

    /**
     * Example: status true, childCount 2 and every reference null give 1, 31, 961, 29791, 923523,
     * 28629213 and finally 887505603; larger values wrap around in int arithmetic without error.
     */
    @Override
    public int hashCode() {
        int result = (status ? 1 : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (subCategories != null ? subCategories.hashCode() : 0);
        return result;
    }
}
