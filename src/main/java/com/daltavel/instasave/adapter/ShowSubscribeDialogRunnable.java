/*
 * Runs the adapter's subscribe dialog after a limit reply. Any Throwable raised while showing it
 * falls back to a failure toast.
 */
package com.daltavel.instasave.adapter;

class ShowSubscribeDialogRunnable implements Runnable {
    final FollowCallback callback;

    ShowSubscribeDialogRunnable(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.listener.adapter.showSubscribeDialog(callback.listener.adapter.activity);
        } catch (Throwable ex) {
            callback.listener.adapter.showToast("操作失败");
        }
    }
}
