package com.obveren.core.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the inner error object in an error body: a numeric code, a text description and a
 * field read from "_tx_third". Because code is an Integer, a missing key leaves it null.
 * ErrorConvertor reads the code and description when it handles 400 responses.
 */
public class ErrorDetail {
    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("_tx_third")
    @Expose
    private String txThird;

    @SerializedName("description")
    @Expose
    private String description;


    public String getTxThird() {
        return txThird;
    }

    public void setTxThird(String txThird) {
        this.txThird = txThird;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
