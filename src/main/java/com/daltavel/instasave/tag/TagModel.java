/*
 * Tag screen model: a BaseHttpModel subclass whose constructor receives the presenter.
 */
package com.daltavel.instasave.tag;

import com.daltavel.instasave.main.BaseHttpModel;
import com.daltavel.instasave.main.BasePresenter;

public class TagModel extends BaseHttpModel {

    public TagModel(BasePresenter presenter) {
    }
}
