/*
 * Only onSuccess is required. Each error default forwards the code and message to the next step,
 * so an override at any step ends the chain there.
 */
package com.obveren.core.http;

/**
 * 请求回调。错误依次交给 onError -> onFailure -> onFail，重写其中任一个即可收到
 */
public interface HttpCallback<T> {

    void onSuccess(T data);

    default void onError(ServerResultCode code, String message) {
        onFailure(code, message);
    }

    default void onFailure(ServerResultCode code, String message) {
        onFail(code, message);
    }

    default void onFail(ServerResultCode code, String message) {
    }
}
