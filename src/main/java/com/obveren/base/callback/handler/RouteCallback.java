package com.obveren.base.callback.handler;

/**
 * 路由回调处理
 *
 */
@Deprecated
public interface RouteCallback {

    /**
     * on success
     *
     * @param data resultData
     */
    void onSuccess(String data);

    /**
     * on failure
     *
     */
    void onFailure(String messge);
}
