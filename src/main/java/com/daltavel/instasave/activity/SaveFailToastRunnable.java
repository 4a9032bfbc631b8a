/*
 * Shows the video-save failure toast on the activity reached through SaveResultRunnable's
 * DownloadThread.
 */
package com.daltavel.instasave.activity;

class SaveFailToastRunnable implements Runnable {
    final SaveResultRunnable saveResultRunnable;

    SaveFailToastRunnable(SaveResultRunnable saveResultRunnable) {
        this.saveResultRunnable = saveResultRunnable;
    }

    @Override
    public void run() {
        saveResultRunnable.downloadThread.imageV2Activity.showToast("视频保存失败 ");
    }
}
