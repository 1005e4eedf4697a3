/*
 * Reads the numeric address id from a response's "user" object.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class UserAddressWrapper {
    @SerializedName("user")
    public UserInfo user;

    public static class UserInfo{
        @SerializedName("address_id")
        public int id;
    }
}
