/*
 * One shared holder of the splash factory, the only factory here that covers all three sources.
 */
package ad.adapter;

import android.text.TextUtils;

/**
 * Holds the factory that builds the splash ad of an ad network.
 */
public class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    /**
     * The resolved network id, not the platform adId, goes to the ad; for example, source 2 with a
     * configured id builds a TtSplashAd with that id. An unresolved id or an unknown source gives
     * null.
     */
    private final SplashAdFactory factory = (adId, source, context) -> {
        String id = AdIdResolver.resolveAdId(adId, source);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        switch (source) {
            case AdIdResolver.SOURCE_GDT:
                return new GdtSplashAd(context, id);
            case AdIdResolver.SOURCE_TT:
                return new TtSplashAd(context, id);
            case AdIdResolver.SOURCE_KS:
                return new KsSplashAd(context, id);
            default:
                return null;
        }
    };

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public SplashAdFactory getFactory() {
        return factory;
    }
}
