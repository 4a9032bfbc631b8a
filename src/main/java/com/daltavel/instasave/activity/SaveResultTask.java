/*
 * Reports a finished ImageActivity download on the UI thread. An empty file gets an error dialog
 * and is deleted. Otherwise a dialog shows where the file was saved, and for a video it adds a
 * play button through PlayVideoClickListener.
 */
package com.daltavel.instasave.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;

import java.io.File;
import java.io.IOException;

class SaveResultTask implements Runnable {

    final DownloadThread downloadThread;
    final File file;

    SaveResultTask(DownloadThread downloadThread, File file) {

        this.downloadThread = downloadThread;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            // The spinner is hidden first, so it is gone whichever dialog follows.
            downloadThread.imageActivity.loadingBar.setVisibility(View.INVISIBLE);
            // A length of zero means no bytes were written, so the file is removed after the error
            // dialog is shown.
            if (file.length() == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(downloadThread.imageActivity).create();
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setMessage(downloadThread.imageActivity.getString(R.string.file_fail));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, downloadThread.imageActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

                alertDialog.show();
                file.delete();
            } else {

                AlertDialog alertDialog = new AlertDialog.Builder(downloadThread.imageActivity).create();
                alertDialog.setIcon(R.mipmap.ic_launcher);
                // getCanonicalPath can throw IOException; the catch below only logs it, and then
                // no success dialog appears.
                alertDialog.setMessage("文件保存位置: " + file.getCanonicalPath());
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, downloadThread.imageActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                // The play button depends on the activity's media type, not on the saved file's
                // extension.
                if (downloadThread.imageActivity.media.isVideo()) {
                    alertDialog.setTitle("视频下载成功， 要播放视频吗？");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, downloadThread.imageActivity.getString(R.string.play),
                            new PlayVideoClickListener(this));
                    alertDialog.show();
                    // The colour is applied after show, because getButton has a button to return
                    // only once the dialog is shown.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(downloadThread.imageActivity.getResources().getColor(R.color.colorAccent));
                } else {
                    alertDialog.setTitle("下载成功");
                    alertDialog.show();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
