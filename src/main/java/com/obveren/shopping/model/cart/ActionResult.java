/*
 * Reads the boolean "status" into success, and a missing key means false.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class ActionResult {
    @SerializedName("status")
    public boolean success;
}
