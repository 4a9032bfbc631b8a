/*
 * One shared holder of the reward-video factory.
 */
package ad.adapter;

import android.text.TextUtils;

/**
 * Holds the factory that builds the reward video of an ad network.
 */
public class RewardVideoAdManager {
    private static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();

    /**
     * Only SOURCE_GDT yields an ad. Any other source, or an id with no configured network id,
     * gives null. preloadEnabled passes straight to GdtRewardVideoAd.
     */
    private final RewardVideoAdFactory factory = (adId, source, context, preloadEnabled) -> {
        String id = AdIdResolver.resolveAdId(adId, source);
        if (TextUtils.isEmpty(id) || source != AdIdResolver.SOURCE_GDT) {
            return null;
        }
        return new GdtRewardVideoAd(context, id, preloadEnabled);
    };

    public static RewardVideoAdManager getInstance() {
        return INSTANCE;
    }

    public RewardVideoAdFactory getFactory() {
        return factory;
    }
}
