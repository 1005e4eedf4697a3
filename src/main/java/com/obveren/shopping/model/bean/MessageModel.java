/*
 * Answer carrying a message text. msg keeps its non-null initial value when the key is missing,
 * though a JSON null still sets it to null.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class MessageModel {
    @SerializedName("msg")
    public String msg = "";
}
