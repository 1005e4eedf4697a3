/*
 * Response whose "card" object carries a status code and a message read from the "msg" key.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CardStatusResponse {

    @SerializedName("card")
    public CardStatusInfo card;

    public static class CardStatusInfo {
        @SerializedName("code")
        public String code;
        @SerializedName("msg")
        public String message;
    }

}
