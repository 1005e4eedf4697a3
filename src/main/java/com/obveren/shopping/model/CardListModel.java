/*
 * Gson reads a response whose "card" object wraps a "data" array into a list of UserIdDetailModel
 * entries.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardListModel {
    @SerializedName("card")
    public CardData card;

    public static class CardData {
        @SerializedName("data")
        public List<UserIdDetailModel> list;
    }
}
