/*
 * Gson-mapped pair of an int type and a data object holding one object_id; data is null when
 * absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class TypeDataModel {
    @SerializedName("data")
    public ObjectIdModel data;
    @SerializedName("type")
    public int type;

    public static class ObjectIdModel {
        @SerializedName("object_id")
        public int objectId;
    }
}
