/*
 * Hides the tapped row's spinner, reached through the callback's listener, when the adapter runs
 * it on the UI thread.
 */
package com.daltavel.instasave.adapter;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final FollowCallback callback;

    HideProgressRunnable(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.holder.progressBar.setVisibility(View.INVISIBLE);
    }
}
