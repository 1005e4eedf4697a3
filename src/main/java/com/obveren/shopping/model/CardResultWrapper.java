/*
 * Wraps a response's "card" object, whose only field is the "result" string.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class CardResultWrapper {

    @SerializedName("card")
    public CardResultModel card;


    public static class CardResultModel {
        @SerializedName("result")
        public String result;
    }
}
