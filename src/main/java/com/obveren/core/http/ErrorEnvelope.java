/*
 * Gson wrapper whose top-level "error" key holds an ErrorDetail; error stays null when the body
 * has no such key.
 */
package com.obveren.core.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 公共数据对象，负责解析服务器返回的错误信息
 *
 */
public class ErrorEnvelope {

    @SerializedName("error")
    @Expose
    private ErrorDetail error;


    public ErrorDetail getError() {
        return error;
    }

    public void setError(ErrorDetail error) {
        this.error = error;
    }
}
