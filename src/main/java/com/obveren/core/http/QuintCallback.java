/*
 * Delivers five results in one call on success, or a single code and message on error.
 */
package com.obveren.core.http;

/**
 * 合并请求的回调
 */
public interface QuintCallback<X, Y, Z, T, B> {

    void onSuccess(X x, Y y, Z z, T t, B b);

    void onError(ServerResultCode code, String message);
}
