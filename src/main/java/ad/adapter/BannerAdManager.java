/*
 * One shared holder of the banner factory, which turns a platform ad id and a source into a banner
 * for that network.
 */
package ad.adapter;

import android.text.TextUtils;

/**
 * Holds the factory that builds the banner of an ad network.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    /**
     * The id is resolved first, and an id with no configured network id gives null. Only GDT and
     * KS build banners, so SOURCE_TT gives null even when its id resolves.
     */
    private final BannerAdFactory factory = (adId, source, context) -> {
        String id = AdIdResolver.resolveAdId(adId, source);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        switch (source) {
            case AdIdResolver.SOURCE_GDT:
                return new GdtBannerAd(context, id);
            case AdIdResolver.SOURCE_KS:
                return new KsFeedBannerAd(context, id);
            default:
                return null;
        }
    };

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public BannerAdFactory getFactory() {
        return factory;
    }
}
