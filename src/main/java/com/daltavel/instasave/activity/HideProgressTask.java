/*
 * Runs on the UI thread after an ImageActivity download ends, success or not, to hide the progress
 * and loading views and turn the download button back on.
 */
package com.daltavel.instasave.activity;

import android.view.View;

class HideProgressTask implements Runnable {

    final DownloadThread downloadThread;

    HideProgressTask(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        downloadThread.imageActivity.progressLayout.setVisibility(View.INVISIBLE);
        downloadThread.imageActivity.downloadButton.setEnabled(true);
        downloadThread.imageActivity.loadingBar.setVisibility(View.INVISIBLE);

    }
}
