package com.daltavel.instasave.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.daltavel.instasave.main.InstaSaveAPP;

import java.io.File;

/**
 * Background download of one URL for ImageV2Activity. It always resets the UI through
 * ResetUiRunnable, whether or not the download succeeds.
 */
class DownloadThread extends Thread {
    final ImageV2Activity activity;
    final String url;

    DownloadThread(ImageV2Activity imageActivity, String url) {
        this.activity = imageActivity;
        this.url = url;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void run() {
        try {

            String filename = System.currentTimeMillis() + "";
            final File file = activity.downloadFile(filename, url, activity.pb, activity.media.isVideo());
            InstaSaveAPP.log("download " + filename + " " + url);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

            activity.runOnUiThread(new SaveResultRunnable(this, file));
        } catch (Exception e) {
            e.printStackTrace();

            InstaSaveAPP.log("save error " + url + " " + e.getMessage());
            // Any failure offers to copy the link so it can be downloaded elsewhere.
            activity.runOnUiThread(new CopyLinkDialogRunnable(this));
        } finally {
            activity.runOnUiThread(new ResetUiRunnable(this));
        }
    }

}
