/*
 * One request in an executeBatch run: callers fill the public fields, and executeBatch fills call
 * and result.
 */
package com.torlenex.mall.utils.http;

import com.obveren.core.http.HttpCallback;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * 请求体的基本抽象
 *
 * @param <T> 结果对象的类型
 */
public class RequestEntry<T> {
    public RequestType type;
    public String url;
    public RequestBody body;
    public HttpCallback<T> callback;
    T result;
    Call call;
}
