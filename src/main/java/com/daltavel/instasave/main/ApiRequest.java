/*
 * Request model whose HTTP client and device query come from BaseHttpModel.
 */
package com.daltavel.instasave.main;

public class ApiRequest  extends BaseHttpModel {

    public ApiRequest(BasePresenter presenter) {
        super();
    }
}
