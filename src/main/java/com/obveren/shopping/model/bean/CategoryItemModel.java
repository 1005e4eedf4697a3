/*
 * Gson-mapped category entry with value equality, so two entries parsed from separate answers
 * compare and hash alike when every field matches. equals and hashCode read the same seven fields,
 * which keeps equal entries in the same hash bucket; a field added to one must be added to the
 * other.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CategoryItemModel {
    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("level")
    public int level;
    @SerializedName("sort_order")
    public int sortOrder;
    @SerializedName("pic")
    public String pic;
    @SerializedName("is_coming")
    public int isComing;

    /**
     * Checks the four int fields first, then the three strings, where null equals only null. The
     * instanceof test returns false for null and lets a subclass instance compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryItemModel)) return false;

        CategoryItemModel that = (CategoryItemModel) o;

        if (categoryId != that.categoryId) return false;
        if (level != that.level) return false;
        if (sortOrder != that.sortOrder) return false;
        if (isComing != that.isComing) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (logo != null ? !logo.equals(that.logo) : that.logo != null) return false;
        return pic != null ? pic.equals(that.pic) : that.pic == null;

    }

    /**
     * Folds the fields in declaration order with multiplier 31, a null string counting 0; with
     * categoryId 1 and every other field null or 0 the steps give 1, 31, 961, 29791, 923521,
     * 28629151 and 887503681. Larger values wrap around in int arithmetic, which does not harm
     * hashing.
     */
    @Override
    public int hashCode() {
        int result = categoryId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + sortOrder;
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + isComing;
        return result;
    }
}
