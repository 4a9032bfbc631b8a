/*
 * One shared holder of the interstitial factory.
 */
package ad.adapter;

import android.text.TextUtils;

/**
 * Holds the factory that builds the interstitial of an ad network.
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    /**
     * A platform id with no configured network id gives null. Among resolved ids only GDT and TT
     * build an ad; for example, source 3 (SOURCE_KS) with a configured id still gives null.
     */
    private final InterstitialAdFactory factory = (adId, source, context) -> {
        String id = AdIdResolver.resolveAdId(adId, source);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        switch (source) {
            case AdIdResolver.SOURCE_GDT:
                return new GdtInterstitialAd(context, id);
            case AdIdResolver.SOURCE_TT:
                return new TtInterstitialAd(context, id);
            default:
                return null;
        }
    };

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAdFactory getFactory() {
        return factory;
    }
}
