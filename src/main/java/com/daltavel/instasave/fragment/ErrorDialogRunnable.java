/*
 * Runs on the fragment's main-thread handler after an explore request fails. It stops the progress
 * bar and the pull-to-refresh spinner, then shows an alert with two buttons: the negative one
 * closes it, and the positive one hands off to RetryClickListener to request the same page again.
 * The callback it holds gives access to the fragment and to the failed page number.
 */
package com.daltavel.instasave.fragment;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;

class ErrorDialogRunnable implements Runnable {

    final ExploreCallback callback;

    ErrorDialogRunnable(final ExploreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both indicators are cleared first so neither keeps spinning, even when no activity is
        // attached and no dialog follows.
        callback.fragment.progressBar.setVisibility(View.INVISIBLE);
        if (callback.fragment.swipeRefreshLayout.isRefreshing()) {
            callback.fragment.swipeRefreshLayout.setRefreshing(false);
        }
        try {

            // Without an attached activity there is no context for the builder, so the method
            // stops here.
            if (callback.fragment.getActivity() == null) {
                return;
            }

            final AlertDialog dialog = new AlertDialog.Builder(callback.fragment.getActivity()).create();
            dialog.setIcon(R.mipmap.ic_launcher);
            dialog.setMessage(callback.fragment.getString(R.string.get_explore_data_failed));
            dialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    callback.fragment.getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    callback.fragment.getString(R.string.load),
                    new RetryClickListener(this, dialog));

            // The positive button exists only after show, so its text colour is set afterwards;
            // any exception while building or showing the dialog is caught and ignored.
            dialog.show();
            dialog
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(callback.fragment.getResources().getColor(R.color.colorAccent));
        } catch (Throwable ignored) {
        }
    }
}
