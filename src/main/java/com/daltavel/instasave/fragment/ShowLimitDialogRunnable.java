/*
 * Posted for a limit reply to the explore request; it passes the fragment's context and activity
 * to the fragment's showDialog.
 */
package com.daltavel.instasave.fragment;

class ShowLimitDialogRunnable implements Runnable {

    final ExploreCallback callback;

    ShowLimitDialogRunnable(final ExploreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showDialog(
                callback.fragment.getContext(), callback.fragment.getActivity());
    }
}
