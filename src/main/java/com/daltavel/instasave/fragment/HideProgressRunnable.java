/*
 * Posted on each successful explore response to hide the progress bar and end any pull-to-refresh
 * spinner before posts are added or an error is shown.
 */
package com.daltavel.instasave.fragment;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final ExploreCallback callback;

    HideProgressRunnable(final ExploreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.progressBar.setVisibility(View.INVISIBLE);
        if (callback.fragment.swipeRefreshLayout.isRefreshing()) {
            callback.fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
