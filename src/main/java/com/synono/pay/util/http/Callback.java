package com.synono.pay.util.http;

/**
 * HttpHelper 的回调：结果类型取自实现类声明的 Callback&lt;T&gt;，回调都在主线程
 */
public interface Callback<T> {
    void onSuccess(T data);

    /**
     * @param errCode 2 无法解析，3 网络异常，4 已取消，其他为服务端错误码
     */
    void onFail(int errCode, String des);
}
