/*
 * Positive-button handler for the explore error dialog: it closes the dialog it was built with,
 * then asks the fragment to load the failed page again, reading that page number through the error
 * runnable's callback.
 */
package com.daltavel.instasave.fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class RetryClickListener implements DialogInterface.OnClickListener {

    final AlertDialog dialog;
    final ErrorDialogRunnable errorRunnable;

    RetryClickListener(final ErrorDialogRunnable errorRunnable, final AlertDialog dialog) {
        this.errorRunnable = errorRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        this.errorRunnable.callback.fragment.getDatas(this.errorRunnable.callback.page);
    }
}
