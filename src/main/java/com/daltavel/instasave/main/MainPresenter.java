/*
 * Attaches its view, which attachView ignores, and builds an ApiRequest.
 */
package com.daltavel.instasave.main;

public class MainPresenter implements BasePresenter {
    public MainPresenter(BaseView view) {
        super();
        attachView(view);
        ApiRequest apiRequest=new ApiRequest(this);
    }

    public void attachView(BaseView view) {
    }
}
