/*
 * Delivers two results together on success, or a single code and message on error.
 */
package com.obveren.core.http;

/**
 * 合并请求的回调
 */
public interface PairCallback<X, Y> {

    void onSuccess(X x, Y y);

    void onError(ServerResultCode code, String message);
}
