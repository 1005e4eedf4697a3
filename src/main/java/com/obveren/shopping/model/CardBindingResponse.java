/*
 * Response to binding a card: the "card" object carries a code, a message from "msg" and the card
 * id from "card_id".
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CardBindingResponse {

    @SerializedName("card")
    public CardBindingInfo card;

    public static class CardBindingInfo {
        @SerializedName("code")
        public String code;
        @SerializedName("msg")
        public String message;

        @SerializedName("card_id")
        public String card;
    }

}
