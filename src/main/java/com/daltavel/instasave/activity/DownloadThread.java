/*
 * Runs one URL download off the main thread for whichever of the two screens built it, then posts
 * the outcome back to that screen's UI thread. Each constructor sets one activity field and nulls
 * the other, and run branches on which one is set. The screen's own downloadFile does the transfer
 * and writes the file. The thread then asks the media scanner to index the file and queues
 * Runnables for success, failure and cleanup, which reach the screen's views through this thread's
 * fields.
 */
package com.daltavel.instasave.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.daltavel.instasave.main.InstaSaveAPP;

import java.io.File;

/**
 * Background download of one URL, for ImageActivity or for ImageV2Activity. For ImageV2Activity
 * it always resets the UI through ResetUiRunnable, whether or not the download succeeds.
 */
class DownloadThread extends Thread {
    /**
     * Set only by the first constructor; the result Runnables reach this screen's views through
     * it.
     */
    final ImageActivity imageActivity;
    final ImageV2Activity imageV2Activity;
    final String url;

    DownloadThread(ImageActivity imageActivity, String url) {
        this.imageActivity = imageActivity;
        this.imageV2Activity = null;
        this.url = url;
    }

    DownloadThread(ImageV2Activity imageV2Activity, String url) {
        this.imageV2Activity = imageV2Activity;
        this.imageActivity = null;
        this.url = url;
    }

    /**
     * Matches downloadFile on both screens, which needs API level N.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void run() {
        // The ImageActivity path has its own success, failure and cleanup Runnables.
        if (imageActivity != null) {
            runForImageActivity();
            return;
        }
        try {

            // The digits of the current time in milliseconds form the base name; downloadFile adds
            // the extension.
            String filename = System.currentTimeMillis() + "";
            final File file = imageV2Activity.downloadFile(filename, url, imageV2Activity.pb, imageV2Activity.media.isVideo());
            InstaSaveAPP.log("download " + filename + " " + url);
            imageV2Activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

            imageV2Activity.runOnUiThread(new SaveResultRunnable(this, file));
        } catch (Exception e) {
            e.printStackTrace();

            InstaSaveAPP.log("save error " + url + " " + e.getMessage());
            imageV2Activity.runOnUiThread(new CopyLinkDialogRunnable(this));
        } finally {
            imageV2Activity.runOnUiThread(new ResetUiRunnable(this));
        }
    }

    /**
     * Same order as run: download, scan, then post the result dialog or the failure toast, and in
     * every case hide the progress views.
     */
    private void runForImageActivity() {
        try {
            String filename = System.currentTimeMillis()+"";

            // Storage that is not mounted throws, and the failure toast shows.
            File file = imageActivity.downloadFile(filename,url, imageActivity.progressBar, imageActivity.media.isVideo());
            imageActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            // Views may only be touched on the main thread, so each outcome is posted with
            // runOnUiThread.
            imageActivity.runOnUiThread(new SaveResultTask(this, file));
        } catch (Exception e) {
            e.printStackTrace();
            imageActivity.runOnUiThread(new ShowFailToast(this));
        } finally {
            //we want to hide progress bar after finishing file download
            imageActivity.runOnUiThread(new HideProgressTask(this));
        }
    }

}
