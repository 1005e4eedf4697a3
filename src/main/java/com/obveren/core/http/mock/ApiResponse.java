/*
 * Gson fills these two strings from the JSON keys code and message.
 */
package com.obveren.core.http.mock;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("code")
    public String code ;

    @SerializedName("message")
    public String message ;
}
