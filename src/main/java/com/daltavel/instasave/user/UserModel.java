/*
 * User screen model: a BaseHttpModel subclass whose constructor receives the presenter.
 */
package com.daltavel.instasave.user;

import com.daltavel.instasave.main.BaseHttpModel;
import com.daltavel.instasave.main.BasePresenter;

public class UserModel extends BaseHttpModel {

    public UserModel(BasePresenter presenter) {
    }
}
