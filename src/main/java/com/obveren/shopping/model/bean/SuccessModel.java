/*
 * Answer whose isSuccess key maps to success; a missing key means false.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class SuccessModel {
    @SerializedName("isSuccess")
    public boolean success;
}
