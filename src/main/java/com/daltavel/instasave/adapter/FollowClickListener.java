/*
 * Starts a follow or unfollow request when a row's follow icon is tapped. It shows the row's
 * spinner, picks the request type from the star's current state and logs a matching analytics
 * event. It then sends the star's username, full name and avatar to ApiService with a
 * FollowCallback, which carries the start time and this listener's adapter, holder and position.
 */
package com.daltavel.instasave.adapter;

import android.view.View;

import com.daltavel.instasave.api.ApiService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class FollowClickListener implements View.OnClickListener {
    final StarFollowAdapter adapter;
    final StarFollowAdapter.StarViewHolder holder;
    final int position;

    FollowClickListener(StarFollowAdapter adapter, StarFollowAdapter.StarViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.progressBar.setVisibility(View.VISIBLE);
        int type;
        // Type 2 is sent when the star is already followed and type 1 otherwise.
        if (holder.star.isFollowing()) {
            type = 2;
            MobclickAgent.onEvent(adapter.context, "my_following_unFollowing");
        } else {
            MobclickAgent.onEvent(adapter.context, "my_following_following");
            type = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("username", holder.star.getUsername());
        params.put("fullName", holder.star.getFullName());
        params.put("avatar", holder.star.getAvatar());

        // Taken before the call so FollowCallback can hold the spinner for at least two seconds.
        long startTime = System.currentTimeMillis();
        ApiService.followingStar(params, new FollowCallback(this, startTime));

    }
}
