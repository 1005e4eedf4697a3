/*
 * Answer holding the collected flag; it stays false when the key is missing.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CollectStatusModel {
    @SerializedName("collected")
    public boolean collected;
}
