package com.daltavel.instasave.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;

class DownloadThread extends Thread {
    final ImageActivity imageActivity;
    final String url;

    /**
     * Holds the activity to reach its views and media from a worker thread.
     */
    DownloadThread(ImageActivity imageActivity, String url) {
        this.imageActivity = imageActivity;
        this.url = url;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void run() {
        try {
            String filename = System.currentTimeMillis()+"";

            // A null return, when storage is not mounted, reaches SaveResultTask as a null file.
            File file = imageActivity.downloadFile(filename,url, imageActivity.progressBar, imageActivity.media.isVideo());
            imageActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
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
