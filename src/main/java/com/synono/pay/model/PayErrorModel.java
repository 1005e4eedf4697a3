/*
 * Gson model for an error reply: the error object carries a numeric code and a text description,
 * and Gson fills the public fields by their serialized names.
 */
package com.synono.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * 错误信息
 */
public class PayErrorModel {

    /**
     * error : {"code":10020,"description":"请求不合法"}
     */

    @SerializedName("error")
    public ErrorBean error;

    /**
     * Nested object under the error key; an absent error key leaves the outer field null.
     */
    public static class ErrorBean {
        /**
         * code : 10020
         * description : 请求不合法
         */

        @SerializedName("code")
        public int code;
        @SerializedName("description")
        public String description;
    }
}
