package com.daltavel.instasave.main;

public class MainPresenter implements BasePresenter {
    public MainPresenter(BaseView view) {
        super();
        attach(view);
        ApiRequest apiRequest=new ApiRequest(this);
    }

    public void attach(BaseView view) {
    }
}
