/*
 * Wraps one GdtBannerAd so that it can be started through the AdHandler interface.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Loads a GDT banner into its container.
 */
public class BannerAdHandler implements AdHandler {
    private final BannerAd ad;
    private final ViewGroup container;

    /**
     * adId goes to GdtBannerAd as given, without the AdIdResolver lookup that BannerAdManager's
     * factory does.
     */
    public BannerAdHandler(Activity context, String adId, ViewGroup container) {
        this.ad = new GdtBannerAd(context, adId);
        this.container = container;
    }

    @Override
    public void handle() {
        ad.loadAD(container);
    }
}
