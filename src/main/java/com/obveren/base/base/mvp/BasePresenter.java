package com.obveren.base.base.mvp;

import com.obveren.base.http.BaseHttpClient;

/**
 * Holds the view it drives, and hands itself to the view as its presenter. Requests subscribed
 * through httpClient are cancelled together (httpClient.cancel()).
 */
public abstract class BasePresenter<V extends MvpView> {

    protected final V view;
    protected final BaseHttpClient httpClient = new BaseHttpClient();

    @SuppressWarnings("unchecked")
    public BasePresenter(V view) {
        this.view = view;
        view.setPresenter(this);
    }
}
