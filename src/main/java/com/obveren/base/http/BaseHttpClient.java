/*
 * Collects the subscriptions that CallbackObserver registers, so one owner can drop all of its
 * requests at once.
 */
package com.obveren.base.http;

import com.obveren.core.http.HttpClientHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 静态的 getClient() 为全局共用的 OkHttpClient；实例记录经它发起的请求，cancel() 时一并取消
 */
public class BaseHttpClient extends HttpClientHolder {
    private final CompositeDisposable requests = new CompositeDisposable();

    public void add(Disposable request) {
        requests.add(request);
    }

    public void cancel() {
        // clear disposes every held request but keeps the container usable. Requests added
        // afterwards are tracked normally instead of being disposed at once.
        requests.clear();
    }
}
