package com.daltavel.instasave.user;

import com.daltavel.instasave.main.BasePresenter;
import com.daltavel.instasave.main.BaseView;

/**
 * Presenter for the user screen; the model it builds is held only in a local variable.
 */
public class UserPresenter implements BasePresenter {
    public UserPresenter(BaseView view) {
        attachView(view);
        UserModel model = new UserModel(this);
    }


    @Override
    public void attachView(BaseView view) {

    }
}
