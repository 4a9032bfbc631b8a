/*
 * Presenter contract: a presenter is bound to its view through attachView.
 */
package com.daltavel.instasave.main;

public interface BasePresenter<T> {
    void attachView(BaseView view);
}
