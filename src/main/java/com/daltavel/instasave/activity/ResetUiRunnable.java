/*
 * Restores the save controls after a DownloadThread save: the progress row stays, the button is
 * enabled and the spinner hidden. It must run on the UI thread.
 */
package com.daltavel.instasave.activity;

import android.view.View;

class ResetUiRunnable implements Runnable {
    final DownloadThread downloadThread;

    ResetUiRunnable(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        downloadThread.imageV2Activity.progressLayout.setVisibility(View.VISIBLE);
        downloadThread.imageV2Activity.downloadButton.setEnabled(true);
        downloadThread.imageV2Activity.loadingBar.setVisibility(View.INVISIBLE);
    }

}
