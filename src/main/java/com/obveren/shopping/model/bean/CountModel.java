/*
 * Answer carrying a single count, 0 when the key is missing.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CountModel {
    @SerializedName("count")
    public int count;
}
