/*
 * Service status as Gson reads it: status, maintenance and content strings.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class ServiceStatusModel {
    @SerializedName("status")
    public String status;
    @SerializedName("maintenance")
    public String maintenance;
    @SerializedName("content")
    public String content;
}
