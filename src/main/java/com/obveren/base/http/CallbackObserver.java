/*
 * Adapts an RxJava Observer to two callbacks: onNext goes to onSuccess and onError to onFailure.
 * The subscription is registered with the given BaseHttpClient.
 */
package com.obveren.base.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果的观察者，订阅记入 httpClient，httpClient.cancel() 时取消
 */
public abstract class CallbackObserver<T> implements Observer<T> {
    private final BaseHttpClient httpClient;

    public CallbackObserver(BaseHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable error);

    @Override
    public void onSubscribe(Disposable d) {
        // Registered at subscribe time, so httpClient.cancel disposes the request, after which
        // neither callback is called.
        httpClient.add(d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
