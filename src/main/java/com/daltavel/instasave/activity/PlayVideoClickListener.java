package com.daltavel.instasave.activity;

import android.content.DialogInterface;

import com.daltavel.instasave.fragment.BaseFragment;

/**
 * Dialog button that opens the file that was just saved in the video player.
 * Plays the file that SaveResultTask (ImageActivity) or SaveResultRunnable (ImageV2Activity) just
 * saved.
 */
class PlayVideoClickListener implements DialogInterface.OnClickListener {
    final SaveResultTask saveResultTask;
    final SaveResultRunnable saveResultRunnable;

    PlayVideoClickListener(SaveResultTask saveResultTask) {
        this.saveResultTask = saveResultTask;
        this.saveResultRunnable = null;
    }

    PlayVideoClickListener(SaveResultRunnable saveResultRunnable) {
        this.saveResultRunnable = saveResultRunnable;
        this.saveResultTask = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (saveResultTask != null) {
            BaseFragment.playVideo(saveResultTask.downloadThread.imageActivity, saveResultTask.file);
            return;
        }

        BaseFragment.playVideo(saveResultRunnable.downloadThread.imageV2Activity, saveResultRunnable.file);
    }

}
