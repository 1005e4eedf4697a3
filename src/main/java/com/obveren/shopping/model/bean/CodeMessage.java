/*
 * Pairs a code string with the text read from msg.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CodeMessage {

    @SerializedName("code")
    public String code;

    @SerializedName("msg")
    public String message;

}
