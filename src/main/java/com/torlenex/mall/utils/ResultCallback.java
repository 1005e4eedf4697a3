package com.torlenex.mall.utils;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    /**
     * 成功回调
     */
    void onSuccess(T response);

    /**
     * 失败回调
     */
    void onError(String error);
}
