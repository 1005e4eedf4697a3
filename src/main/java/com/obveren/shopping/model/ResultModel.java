/*
 * Holds the "result" string of a response.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class ResultModel {
    @SerializedName("result")
    public String result;
}
