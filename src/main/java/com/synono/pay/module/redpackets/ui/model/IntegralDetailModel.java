/*
 * Gson model carrying an integer score and an integer count, each read from the JSON key of the
 * same name.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class IntegralDetailModel {
    @SerializedName("score")
    public int score;
    @SerializedName("count")
    public int count;
}
