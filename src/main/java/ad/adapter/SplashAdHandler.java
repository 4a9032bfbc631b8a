/*
 * Wraps one KsSplashAd so that it can be shown through the AdHandler interface.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Shows a Kuaishou splash ad in its container.
 */
public class SplashAdHandler implements AdHandler {
    private final SplashAd ad;
    private final ViewGroup container;

    /**
     * adId reaches KsSplashAd as given, without the AdIdResolver lookup that SplashAdManager's
     * factory does.
     */
    public SplashAdHandler(Activity context, String adId, ViewGroup container) {
        this.ad = new KsSplashAd(context, adId);
        this.container = container;
    }

    @Override
    public void handle() {
        ad.show(container);
    }
}
