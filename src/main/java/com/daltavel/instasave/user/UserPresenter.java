/*
 * Sends a username lookup through ApiService and routes the outcome to the attached view: either
 * the user inside the response, or a message and a status code.
 */
package com.daltavel.instasave.user;

import android.os.Handler;
import android.os.Looper;

import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserNameResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.main.BasePresenter;
import com.daltavel.instasave.main.BaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the user screen; the model it builds is held only in a local variable. It looks
 * an Instagram user up by name and tells the view, on the main thread, what to show.
 */
public class UserPresenter implements BasePresenter {
    private BaseView view;

    public UserPresenter(BaseView view) {
        attachView(view);
        UserModel model = new UserModel(this);
    }


    @Override
    public void attachView(BaseView view) {
        this.view = view;
    }

    /**
     * Shows progress first; each outcome below ends in either showData or hideProgress.
     */
    public void getUser(String username) {
        view.showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The callback is typed, so the result arrives as a Result of GetUserNameResponse with no
        // cast.
        ApiService.getUser(params, new ApiService.ApiResponseCallback<Result<GetUserNameResponse>>() {
            @Override
            public void success(final Result<GetUserNameResponse> result) {
                // Posted to the main looper because views may only change on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOK() && result.getData() != null) {
                            // The view gets the user unwrapped from the response, not the response
                            // itself.
                            view.showData(result.getData().getUser());
                        } else {
                            // An OK status with null data also lands here, passing on the server's
                            // message and status.
                            view.hideProgress(result.getMsg(), result.getStatus());
                        }
                    }
                });
            }

            @Override
            public void failed(final Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null exception gives an empty message; status 0 is passed because
                        // there is no server status.
                        view.hideProgress(e == null ? "" : e.getMessage(), 0);
                    }
                });
            }

            @Override
            public Class getResponseType() {
                // Reported to ApiService as the expected response type.
                return GetUserNameResponse.class;
            }
        });
    }
}
