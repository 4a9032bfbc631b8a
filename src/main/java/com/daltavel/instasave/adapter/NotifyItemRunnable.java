package com.daltavel.instasave.adapter;

/**
 * Redraws the saved row only while the list still reaches that index and its entry is non-null.
 */
class NotifyItemRunnable implements Runnable {
    final FollowCallback callback;

    NotifyItemRunnable(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.listener.position < callback.listener.adapter.stars.size()) {
            if (callback.listener.adapter.stars.get(callback.listener.position) != null) {
                callback.listener.adapter.notifyItemChanged(callback.listener.position);
            }
        }
    }
}
