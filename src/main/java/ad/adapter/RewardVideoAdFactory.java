package ad.adapter;

import android.app.Activity;

/**
 * Builds a reward video for the given ad id and ad network (source).
 */
public interface RewardVideoAdFactory {
    /**
     * May return null when no ad can be built for this id and source.
     */
    RewardVideoAdApi createAd(String adId, int source, Activity context, boolean preloadEnabled);
}
