/*
 * Posted on the main-thread handler after a successful explore response to append the returned
 * posts to the adapter, passing true as addMedia's second argument.
 */
package com.daltavel.instasave.fragment;

import java.util.List;

class UpdateAdapterRunnable implements Runnable {

    final ExploreCallback callback;
    final List posts;

    UpdateAdapterRunnable(final ExploreCallback callback, final List posts) {
        this.callback = callback;
        this.posts = posts;
    }

    @Override
    public void run() {
        callback.fragment.adapter.addMedia(this.posts, true);
    }
}
