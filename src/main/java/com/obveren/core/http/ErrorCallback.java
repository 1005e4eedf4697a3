/*
 * onError with a raw Throwable falls through to onFailure, which ignores it unless overridden.
 */
package com.obveren.core.http;

/**
 * 接收原始异常的请求回调
 */
public interface ErrorCallback<T> extends HttpCallback<T> {

    default void onError(Throwable e) {
        onFailure(e);
    }

    default void onFailure(Throwable e) {
    }
}
