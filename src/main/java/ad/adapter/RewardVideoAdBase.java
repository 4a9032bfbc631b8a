/*
 * Holds the state that reward-video adapters share: the ad ID, a preload flag fixed at
 * construction, and the listener that callers set. The activity is held through a WeakReference,
 * so the adapter does not keep it alive.
 */
package ad.adapter;

import android.app.Activity;

import com.zh.pocket.ads.reward_video.RewardVideoADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class RewardVideoAdBase implements RewardVideoAdApi {
    public RewardVideoADListener adListener;
    public Reference<Activity> activityRef;
    public String adId;
    public boolean preloadEnabled;

    public RewardVideoAdBase(Activity activity, String adId, boolean preloadEnabled) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.adId = adId;
        this.preloadEnabled = preloadEnabled;
    }

    @Override
    public void setRewardVideoADListener(RewardVideoADListener adListener) {
        this.adListener = adListener;
    }
}
