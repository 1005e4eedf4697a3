/*
 * Gson-mapped category with its third-level children, compared by value. equals and hashCode use
 * the same five fields, including the child list, so two categories match only when their child
 * lists match too.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryModel {
    @SerializedName("catId")
    public int catId;
    @SerializedName("catName")
    public String catName;
    @SerializedName("childCount")
    public int childCount;
    @SerializedName("catLogo")
    public String catLogo;
    @SerializedName("lv3Category")
    public ArrayList<Lv3CategoryModel> lv3Category;

    /**
     * Compares the ints, then the strings with null equal only to null, then the child lists
     * through ArrayList.equals, which needs the same size and pairwise-equal elements in the same
     * order, so a reordered child list makes the categories unequal. Each child pair is compared
     * with Lv3CategoryModel's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryModel)) return false;

        CategoryModel that = (CategoryModel) o;

        if (catId != that.catId) return false;
        if (childCount != that.childCount) return false;
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) return false;
        if (catLogo != null ? !catLogo.equals(that.catLogo) : that.catLogo != null) return false;
        return lv3Category != null ? lv3Category.equals(that.lv3Category) : that.lv3Category == null;

    }

    /**
     * Same 31-multiplier fold over the fields equals reads; the list adds ArrayList.hashCode,
     * built from each child's hashCode in order, so it tracks the children's equality.
     */
    @Override
    public int hashCode() {
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (lv3Category != null ? lv3Category.hashCode() : 0);
        return result;
    }
}
