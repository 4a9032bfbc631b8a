package com.daltavel.instasave.fragment;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Runs on the main thread after a failed load. It hides the loading indicators, then shows a
 * dialog offering cancel or retry.
 */
class ErrorDialogRunnable implements Runnable {

    final ExploreCallback callback;

    ErrorDialogRunnable(final ExploreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.progressBar.setVisibility(View.INVISIBLE);
        if (callback.fragment.swipeRefreshLayout.isRefreshing()) {
            callback.fragment.swipeRefreshLayout.setRefreshing(false);
        }
        try {

            // The fragment may already be detached by the time this delayed task runs; in that
            // case no dialog is built.
            if (callback.fragment.getActivity() == null) {
                return;
            }

            final AlertDialog dialog = new AlertDialog.Builder(callback.fragment.getActivity()).create();
            dialog.setIcon(2131558400);
            dialog.setMessage(callback.fragment.getString(2131689598));
            dialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    callback.fragment.getString(2131689528),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    callback.fragment.getString(2131689637),
                    new RetryClickListener(this, dialog));

            // The button only exists after show(), so its color is set afterwards.
            dialog.show();
            dialog
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(callback.fragment.getResources().getColor(2131034146));
        } catch (Throwable ignored) {
        }
    }
}
