/*
 * Reports a finished DownloadThread save on its activity. It hides the spinner; then an empty file
 * brings the deleted-content alert and is removed, while a non-empty file shows a dialog with its
 * canonical path. For a video post the dialog adds a play button handled by
 * PlayVideoClickListener; an image post gets a plain success title. If getCanonicalPath throws
 * IOException, the failure toast is shown instead.
 */
package com.daltavel.instasave.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;

import java.io.File;
import java.io.IOException;

class SaveResultRunnable implements Runnable {
    final DownloadThread downloadThread;
    final File file;

    SaveResultRunnable(DownloadThread downloadThread, File file) {
        this.downloadThread = downloadThread;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            downloadThread.imageV2Activity.loadingBar.setVisibility(View.INVISIBLE);
            // Length 0 counts as a failed save; the alert shows first and then the file is
            // deleted.
            if (file.length() == 0) {
                AlertDialog dialog = new AlertDialog.Builder(downloadThread.imageV2Activity).create();
                dialog.setIcon(R.drawable.ic_warning_black);
                dialog.setMessage(downloadThread.imageV2Activity.getString(R.string.video_deleted));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, downloadThread.imageV2Activity.getString(R.string.confirm_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.show();
                // delete invalid file
                file.delete();


            } else {
                AlertDialog dialog = new AlertDialog.Builder(downloadThread.imageV2Activity).create();
                dialog.setIcon(R.drawable.ic_warning_black);
                dialog.setMessage("文件保存位置: " + file.getCanonicalPath());
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, downloadThread.imageV2Activity.getString(R.string.confirm_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                // The activity's media decides the dialog type, not the file's extension.
                if (downloadThread.imageV2Activity.media.isVideo()) {
                    dialog.setTitle("视频下载成功， 要播放视频吗？");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, downloadThread.imageV2Activity.getString(R.string.play_text),
                            new PlayVideoClickListener(this));
                    dialog.show();
                    // The button exists only after show(), so it is colored here.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(downloadThread.imageV2Activity.getResources().getColor(R.color.text_gray));
                } else {
                    dialog.setTitle("下载成功");
                    dialog.show();
                }
            }
        } catch (IOException e) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // toast shows in either case.
            downloadThread.imageV2Activity.runOnUiThread(new SaveFailToastRunnable(this));
        }

    }

}
