/*
 * Puts the download URL on the system clipboard as plain text and confirms with a long toast; this
 * is the copy-button handler of the dialog built by CopyLinkDialogRunnable. Both the URL and the
 * activity come from that runnable's DownloadThread.
 */
package com.daltavel.instasave.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class CopyLinkClickListener implements DialogInterface.OnClickListener {

    final CopyLinkDialogRunnable copyLinkDialogRunnable;

    CopyLinkClickListener(CopyLinkDialogRunnable copyLinkDialogRunnable) {
        this.copyLinkDialogRunnable = copyLinkDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) copyLinkDialogRunnable.downloadThread.imageV2Activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null, so the clip holds only the URL text.
        ClipData clip = ClipData.newPlainText(null, copyLinkDialogRunnable.downloadThread.url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(copyLinkDialogRunnable.downloadThread.imageV2Activity, "复制成功", Toast.LENGTH_LONG).show();
    }
}
