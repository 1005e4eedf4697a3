/*
 * Gson model holding one business number string, read from the JSON key businessNo.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class BusinessNoModel {
    @SerializedName("businessNo")
    public String businessNo;
}
