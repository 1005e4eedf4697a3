/*
 * Reads one boolean "status", and a missing key deserialises as false.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("status")
    public boolean status;
}
