/*
 * Removal outcome, made of a boolean status and the removed items as a list of strings.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartRemoveResult {
    @SerializedName("status")
    public boolean success;
    @SerializedName("removed_items")
    public List<String> removedItems;
}
