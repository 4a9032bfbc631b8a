/*
 * Receives the result of one explore page request and turns it into UI work posted to the
 * fragment's main-thread handler. Each instance remembers the page it asked for and when the
 * request started. On success it appends posts and may trigger ads, and it routes limit, upgrade
 * or other error replies to their own dialog or toast; on failure it schedules the retry dialog.
 * Both paths first clear the fragment's isRefreshing and isLoadingNextPage flags, so the scroll
 * listener can start the next request.
 */
package com.daltavel.instasave.fragment;

import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.BaseResponse;
import com.daltavel.instasave.api.GetExploreResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExploreCallback implements ApiService.ApiResponseCallback<Result<GetExploreResponse>> {

    final ExploreFragment fragment;
    final long startTime;
    final int page;

    ExploreCallback(final ExploreFragment fragment, final long startTime, final int page) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.page = page;
    }

    @Override
    public Class getResponseType() {
        return GetExploreResponse.class;
    }

    @Override
    public void success(Result<GetExploreResponse> exploreResponse) {
        this.fragment.isRefreshing = false;
        this.fragment.isLoadingNextPage = false;

        this.fragment.mHandler.post(new HideProgressRunnable(this));

        if (exploreResponse.isOK()) {

            if (InstaSaveAPP.isFreeUser()) {

                // Ads load only for free users, and only when the configured page list holds this
                // page number as a string; for example, page 2 matches an entry of "2".
                if (AppConfig.explorePositions != null && AppConfig.explorePositions.contains(String.valueOf(this.page))) {
                    this.fragment.loadAds();
                }

            }

            // The adapter update is posted before the activity check below, so posts are still
            // added when the activity has gone; only the toast needs the activity.
            final List posts = exploreResponse.getData().getPosts();

            this.fragment.mHandler.post(new UpdateAdapterRunnable(this, posts));

            // 加载成功提示
            if (this.fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(new LoadSuccessToastRunnable(this, posts));
        } else {

            // Every error reply needs an activity for its dialog or toast, so nothing is shown
            // without one.
            if (this.fragment.getActivity() == null) {
                return;
            }
            if (exploreResponse.isLimit()) {
                this.fragment.mHandler.post(new ShowLimitDialogRunnable(this));
            } else if (exploreResponse.isUpgrade()) {
                // The upgrade reply carries its data as a BaseResponse, which is handed on to the
                // upgrade dialog.
                final BaseResponse response = exploreResponse.getData();
                this.fragment.mHandler.post(new ShowUpgradeDialogRunnable(this, response));
            } else {
                this.fragment.mHandler.post(new ShowErrorToastRunnable(this));
            }
        }
    }

    @Override
    public void failed(Exception ex) {

        this.fragment.isRefreshing = false;
        this.fragment.isLoadingNextPage = false;

        try {
            // The error dialog is delayed so it appears no sooner than two seconds after the
            // request began: a failure after 500 ms waits 1500 ms, and one after 3000 ms shows at
            // once.
            long endTime = System.currentTimeMillis();
            long elapsedMilliSeconds = endTime - this.startTime;
            long durationMillis;
            if (elapsedMilliSeconds >= 2000) {// 两秒
                durationMillis = 0;
            } else {
                durationMillis = 2000 - elapsedMilliSeconds;
            }

            this.fragment.mHandler.postDelayed(new ErrorDialogRunnable(this), durationMillis);
        } catch (Throwable throwable) {
            // If scheduling the dialog throws, the failure is reported through the stats call with
            // a cost of "0", and no dialog is shown.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("msg", "method exception " + throwable.getMessage());
            parameters.put("api", "/app/explore/list");
            parameters.put("costs", "0");
            ApiService.stats(parameters);
        }
    }
}
