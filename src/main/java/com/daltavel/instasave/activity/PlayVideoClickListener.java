package com.daltavel.instasave.activity;

import android.content.DialogInterface;

import com.daltavel.instasave.fragment.BaseFragment;

/**
 * Dialog button that opens the file that was just saved in the video player.
 */
class PlayVideoClickListener implements DialogInterface.OnClickListener {
    final SaveResultTask saveResultTask;

    PlayVideoClickListener(SaveResultTask saveResultTask) {
        this.saveResultTask = saveResultTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseFragment.playVideo(saveResultTask.downloadThread.imageActivity, saveResultTask.file);
    }
}
