/*
 * Holds a single count read from the JSON key count.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ItemCount {
    @SerializedName("count")
    public int count;
}
