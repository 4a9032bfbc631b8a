/*
 * Builds and shows, on the DownloadThread's activity, the dialog for a video that could not be
 * saved. Its positive button only closes the dialog, and its negative button hands off to
 * CopyLinkClickListener to copy the video link. The dialog touches views, so the runnable must run
 * on the UI thread.
 */
package com.daltavel.instasave.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;

class CopyLinkDialogRunnable implements Runnable {

    final DownloadThread downloadThread;

    CopyLinkDialogRunnable(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(downloadThread.imageV2Activity).create();
        dialog.setIcon(R.drawable.ic_warning_black);
        dialog.setMessage("请复制视频真实链接，使用手机浏览器下载， 或者使用电脑下载");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, downloadThread.imageV2Activity.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        dialog.setTitle("视频保存失败");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, downloadThread.imageV2Activity.getString(R.string.copy),
                new CopyLinkClickListener(this));
        dialog.show();
        // AlertDialog creates its buttons only in show(), so getButton is called after it; called
        // earlier it would return null.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(downloadThread.imageV2Activity.getResources().getColor(R.color.text_gray));
    }

}
