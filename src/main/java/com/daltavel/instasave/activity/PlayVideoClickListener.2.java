package com.daltavel.instasave.activity;

import android.content.DialogInterface;

import com.daltavel.instasave.fragment.BaseFragment;

/**
 * Plays the file that SaveResultRunnable just saved.
 */
class PlayVideoClickListener implements DialogInterface.OnClickListener {
    final SaveResultRunnable saveResultRunnable;

    PlayVideoClickListener(SaveResultRunnable saveResultRunnable) {
        this.saveResultRunnable = saveResultRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        BaseFragment.playVideo(saveResultRunnable.downloadThread.activity, saveResultRunnable.file);
    }

}
