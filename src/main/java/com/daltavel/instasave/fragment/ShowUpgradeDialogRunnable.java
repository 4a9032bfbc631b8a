/*
 * Posted when the explore response asks for an upgrade; it keeps the response's data and passes
 * it, with the fragment's context and activity, to showUpgradeDialog.
 */
package com.daltavel.instasave.fragment;

import com.daltavel.instasave.api.BaseResponse;

class ShowUpgradeDialogRunnable implements Runnable {

    final ExploreCallback callback;
    final BaseResponse response;

    ShowUpgradeDialogRunnable(final ExploreCallback callback, final BaseResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.fragment.showUpgradeDialog(callback.fragment.getContext(),
                callback.fragment.getActivity(), this.response);
    }
}
