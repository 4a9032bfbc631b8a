/*
 * Posted when the explore response is neither OK, a limit reply nor an upgrade reply; it shows the
 * generic network error string as a short toast on the fragment's activity.
 */
package com.daltavel.instasave.fragment;

import android.widget.Toast;

import com.daltavel.instasave.R;

class ShowErrorToastRunnable implements Runnable {

    final ExploreCallback callback;

    ShowErrorToastRunnable(final ExploreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(this.callback.fragment.getActivity(),
                this.callback.fragment.getString(R.string.network_error),
                Toast.LENGTH_SHORT)
                .show();
    }
}
