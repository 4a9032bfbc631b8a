package com.daltavel.instasave.tag;

import com.daltavel.instasave.main.BasePresenter;
import com.daltavel.instasave.main.BaseView;

/**
 * Presenter for the tag screen; the model it builds is held only in a local variable.
 */
public class TagPresenter implements BasePresenter {

    public TagPresenter(BaseView view) {
        attachView(view);
        TagModel model = new TagModel(this);
    }

    @Override
    public void attachView(BaseView view) {

    }
}
