/*
 * Turns a tag name into a request through ApiService and routes the outcome to the attached view:
 * either a loaded tag, or a message and a status code.
 */
package com.daltavel.instasave.tag;

import android.os.Handler;
import android.os.Looper;

import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Tag;
import com.daltavel.instasave.main.BasePresenter;
import com.daltavel.instasave.main.BaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the tag screen; the model it builds is held only in a local variable. It looks a
 * tag up and tells the view, on the main thread, what to show.
 */
public class TagPresenter implements BasePresenter {
    private BaseView view;

    public TagPresenter(BaseView view) {
        attachView(view);
        TagModel model = new TagModel(this);
    }

    @Override
    public void attachView(BaseView view) {
        this.view = view;
    }

    /**
     * Shows progress first; every outcome below later ends in either showData or hideProgress.
     */
    public void getTag(String name) {
        view.showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("tag", name);
        ApiService.getTag(params, new ApiService.ApiResponseCallback() {
            @Override
            public void success(Object o) {
                // Unchecked cast: the callback hands back a plain Object, which is treated as a
                // Result carrying a Tag.
                final Result<Tag> result = (Result<Tag>) o;
                // Views may only be touched on the main thread, so the outcome is posted to the
                // main looper, whatever thread this callback runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An OK status with null data is handled like a failure, passing on the
                        // server's message and status.
                        if (result.isOK() && result.getData() != null) {
                            view.showData(result.getData());
                        } else {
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
                        // A null exception yields an empty message; status 0 is passed because
                        // there is no server status.
                        view.hideProgress(e == null ? "" : e.getMessage(), 0);
                    }
                });
            }

            @Override
            public Class getResponseType() {
                // Reported to ApiService as the type of the expected response.
                return Tag.class;
            }
        });
    }
}
