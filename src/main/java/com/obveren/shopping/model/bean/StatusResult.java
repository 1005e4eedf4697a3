/*
 * Holds a string status and a message read from msg.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class StatusResult {

    @SerializedName("status")
    public String status;

    @SerializedName("msg")
    public String message;

}
