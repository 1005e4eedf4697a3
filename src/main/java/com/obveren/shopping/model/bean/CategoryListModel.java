/*
 * Pairs an etag string with a list of CategoryItem entries parsed from JSON, and compares two
 * models by both values.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryListModel implements Serializable {

    @SerializedName("etag")
    public String etag;

    @SerializedName("data")
    public List<CategoryItem> data;

    /**
     * Equality delegates to List.equals on data, which compares elements in order using
     * CategoryItem.equals. The same items in a different order therefore make the models unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryListModel)) return false;

        CategoryListModel that = (CategoryListModel) o;

        if (etag != null ? !etag.equals(that.etag) : that.etag != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = etag != null ? etag.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
