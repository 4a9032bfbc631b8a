/*
 * Receives reward video ad events. RewardVideoAD forwards its inner ad's events here and also
 * reports request and unsupported-source errors through onFailed.
 */
package com.zh.pocket.ads.reward_video;

import androidx.annotation.Keep;

import com.zh.pocket.error.ADError;

@Keep
public interface RewardVideoADListener {
    void onADLoaded();

    void onADClosed();

    //激励视频广告展示回调
    void onADShow();

    void onADExposure();

    void onADClicked();

    void onVideoCached();

    void onVideoComplete();

    void onReward();

    void onSkippedVideo();

    void onFailed(ADError adError);

    void onSuccess();
}
