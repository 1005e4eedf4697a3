/*
 * Delivers three results in one call on success, or a single code and message on error.
 */
package com.obveren.core.http;

/**
 * 合并请求的回调
 */
public interface TripleCallback<X, Y, Z> {

    void onSuccess(X x, Y y, Z z);

    void onError(ServerResultCode code, String message);
}
