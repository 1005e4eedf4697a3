package com.obveren.base.base.mvp;

/**
 * A screen driven by a presenter; the presenter hands itself over when it is made.
 */
public interface MvpView<P> {
    void setPresenter(P presenter);
}
