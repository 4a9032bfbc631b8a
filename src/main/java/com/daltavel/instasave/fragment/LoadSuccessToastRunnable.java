/*
 * Runs on the UI thread after a successful explore response and shows a short success toast, but
 * only when the returned post list is non-null and non-empty, so an empty page stays silent.
 */
package com.daltavel.instasave.fragment;

import android.widget.Toast;

import java.util.List;

class LoadSuccessToastRunnable implements Runnable {

    final ExploreCallback callback;
    final List posts;

    LoadSuccessToastRunnable(final ExploreCallback callback, final List posts) {
        this.callback = callback;
        this.posts = posts;
    }

    @Override
    public void run() {
        if (this.posts != null && this.posts.size() > 0) {
            Toast.makeText(callback.fragment.getActivity(), "加载成功", Toast.LENGTH_SHORT).show();
        }
    }
}
