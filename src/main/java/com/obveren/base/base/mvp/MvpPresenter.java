package com.obveren.base.base.mvp;

/**
 * A presenter follows its screen: start once its views exist, resume each time it shows again,
 * destroy when it goes.
 */
public interface MvpPresenter {
    void start();

    void resume();

    void destroy();
}
