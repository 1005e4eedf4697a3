/*
 * Describes one category entry parsed by Gson from JSON, with value-based equals and hashCode so
 * that lists of entries can be compared by content.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("imgSrc")
    public String imgSrc;

    @SerializedName("link")
    public String link;

    @SerializedName("channelId")
    public int channelId;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public int type;

    @SerializedName("sortable")
    public int sortable;

    /**
     * Two items are equal only when all six fields match. Strings are compared null-safely, so a
     * null title equals only another null title.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryItem)) return false;

        CategoryItem that = (CategoryItem) o;

        if (channelId != that.channelId) return false;
        if (type != that.type) return false;
        if (sortable != that.sortable) return false;
        if (imgSrc != null ? !imgSrc.equals(that.imgSrc) : that.imgSrc != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, with the usual multiplier of 31 and 0 for a null
        // string, so equal items always get equal hashes in hash-based collections.
        int result = imgSrc != null ? imgSrc.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + channelId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + sortable;
        return result;
    }
}
