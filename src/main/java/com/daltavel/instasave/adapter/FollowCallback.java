/*
 * Handles the reply to a follow or unfollow request started by FollowClickListener, reaching back
 * through that listener to the adapter's star list and to the tapped row's holder. Success and
 * failure both first pad the elapsed time up to two seconds, then hide the row's spinner and
 * report the result with toasts. On success it also writes the new follow state into the star and
 * posts a row refresh. A limit reply posts the subscribe dialog instead. All UI work goes through
 * the adapter's helpers, which post to the activity's UI thread.
 */
package com.daltavel.instasave.adapter;

import android.view.View;

import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.FollowingResponse;
import com.daltavel.instasave.api.Result;

import java.util.concurrent.TimeUnit;

class FollowCallback implements ApiService.ApiResponseCallback<Result<FollowingResponse>> {
    /**
     * Source of the adapter, holder and row position that this callback updates.
     */
    final FollowClickListener listener;
    /**
     * Wall-clock millis taken just before the request was sent, used to enforce the minimum
     * spinner time.
     */
    final long startTime;

    FollowCallback(FollowClickListener listener, long startTime) {
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void success(Result<FollowingResponse> response) {
        long endTime = System.currentTimeMillis();
        // Pads the wait to a two-second minimum. A reply after 600 ms sleeps 1400 ms on the
        // current thread; a reply after two seconds or more skips the wait.
        if ((endTime - startTime) < 2000) {
            try {
                TimeUnit.MILLISECONDS.sleep(2000 - (endTime - startTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (response.isOK()) {
            FollowingResponse followingResponse = response.getData();
            followingResponse.getId();
            boolean isFollowing = followingResponse.isFollowing();
            // Only a non-null entry at the position captured when the row was bound is updated.
            if (listener.adapter.stars.get(listener.position) != null) {
                listener.adapter.stars.get(listener.position).setFollowing(isFollowing);
                listener.adapter.stars.get(listener.position).setFollowing(isFollowing);
            }
            // Posting the refresh makes bindStar redraw the follow icon and text from the updated
            // star.
            listener.adapter.activity.runOnUiThread(new NotifyItemRunnable(this));
            listener.adapter.setProgressVisibility(listener.holder.progressBar, View.INVISIBLE);
            listener.adapter.showToast("操作成功");
        } else {
            listener.adapter.setProgressVisibility(listener.holder.progressBar, View.INVISIBLE);
            // A limit reply shows the subscribe dialog in place of the generic failure toast.
            if (response.isLimit()) {
                listener.adapter.activity.runOnUiThread(new ShowSubscribeDialogRunnable(this));
            } else {
                listener.adapter.showToast(listener.holder.context.getString(R.string.text_operate_failed));
            }
        }
    }

    @Override
    public void failed(Exception e) {
        // Any exception gets the same two-second padding, a hidden spinner and the failure
        // message, and the star's follow state is left as it was.
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime) < 2000) {
            try {
                TimeUnit.MILLISECONDS.sleep(2000 - (endTime - startTime));
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        listener.adapter.setProgressVisibility(listener.holder.progressBar, View.INVISIBLE);
        listener.adapter.showToast(listener.holder.context.getString(R.string.text_operate_failed));
        listener.adapter.runOnUi(new HideProgressRunnable(this));
    }

    @Override
    public Class getResponseType() {
        // Reports the payload type carried inside Result, rather than Result itself.
        return FollowingResponse.class;
    }
}
