/*
 * Gson model carrying a single integer waitNum read from JSON.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class WaitNumModel {
    @SerializedName("waitNum")
    public int waitNum;
}
