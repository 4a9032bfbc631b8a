/*
 * Reward video for SOURCE_GDT. loadAD builds a RewardVideoAD on the activity if it is still alive
 * and starts loading it. The SDK's callbacks are forwarded, each to one pocket listener method,
 * and showAD and destroy act on the last instance built.
 */
package ad.adapter;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

import java.util.Map;

/**
 * Reward video on the GDT RewardVideoAD; every callback forwards only when a listener is set.
 */
public class GdtRewardVideoAd extends RewardVideoAdBase {
    private RewardVideoAD rewardVideoAD;

    public GdtRewardVideoAd(Activity activity, String adId, boolean preloadEnabled) {
        super(activity, adId, preloadEnabled);
    }

    @Override
    public void loadAD(Boolean ignoreTime) {
        // If the activity has been collected, nothing is built and no listener method is called,
        // so the caller gets neither a load nor an error.
        if (activityRef.get() == null) {
            return;
        }
        // Each call replaces any earlier instance, so showAD acts on the latest load.
        rewardVideoAD = new RewardVideoAD(activityRef.get(), adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (adListener != null) {
                    adListener.onADLoaded();
                }
            }

            @Override
            public void onVideoCached() {
                if (adListener != null) {
                    adListener.onVideoCached();
                }
            }

            @Override
            public void onADShow() {
                if (adListener != null) {
                    adListener.onADShow();
                }
            }

            @Override
            public void onADExpose() {
                if (adListener != null) {
                    adListener.onADExposure();
                }
            }

            // The SDK's reward details in map are dropped; the listener only learns that a reward
            // happened.
            @Override
            public void onReward(Map<String, Object> map) {
                if (adListener != null) {
                    adListener.onReward();
                }
            }

            @Override
            public void onADClick() {
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                if (adListener != null) {
                    adListener.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onError(AdError adError) {
                if (adListener != null) {
                    // The SDK's error code and message are copied into a pocket ADError.
                    adListener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        }, true);
        rewardVideoAD.loadAD();
    }

    @Override
    public void showAD() {
        // This does nothing before the first loadAD builds an instance, and nothing after destroy.
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; a later loadAD builds a fresh instance.
        rewardVideoAD = null;
    }
}
