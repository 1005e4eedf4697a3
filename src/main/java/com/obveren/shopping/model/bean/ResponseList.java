/*
 * Wraps a JSON data array as a list of Coupon objects.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseList {
    @SerializedName("data")
    public List<Coupon> data;
}
