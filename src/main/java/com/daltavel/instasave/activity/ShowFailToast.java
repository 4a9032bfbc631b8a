/*
 * Shows ImageActivity's failure toast on the UI thread when DownloadThread's download throws.
 */
package com.daltavel.instasave.activity;

class ShowFailToast implements Runnable {

    final DownloadThread downloadThread;

    ShowFailToast(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        downloadThread.imageActivity.showToast("视频保存失败 ");
    }
}
