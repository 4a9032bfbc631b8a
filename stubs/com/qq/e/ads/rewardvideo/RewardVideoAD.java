package com.qq.e.ads.rewardvideo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT (Tencent ads) SDK's reward video, which is not served here: a load fills
 * with the placeholder ad; a show reports show, exposure, complete, reward (with the verification
 * options' user id and custom data) and close.
 */
public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        PlaceholderAd.post(() -> loaded = true, listener::onADLoad, listener::onVideoCached);
    }

    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        PlaceholderAd.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete,
                () -> listener.onReward(reward), listener::onADClose);
    }
}
