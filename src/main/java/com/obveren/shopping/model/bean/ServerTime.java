/*
 * Holds the server's current time from the JSON key nowTime.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ServerTime {
    @SerializedName("nowTime")
    public long nowTime;
}
