package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * category/category: the first-level category tree and the countries of global shopping. Equal
 * content compares equal, so a network result that matches the cached one is not shown again.
 */
public class CategoryListBean {

    @SerializedName("categoryTree")
    public CategoryTree categoryTree;

    @SerializedName("countries")
    public List<CountryInfo> countries;

    public static class CategoryTree {
        @SerializedName("children")
        public List<CategoryInfo> children;

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof CategoryTree && Objects.equals(children, ((CategoryTree) o).children);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(children);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryListBean)) return false;
        CategoryListBean that = (CategoryListBean) o;
        return Objects.equals(categoryTree, that.categoryTree) && Objects.equals(countries, that.countries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryTree, countries);
    }
}
