package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Loads Kuaishou feed ads as a banner into its container.
 */
public class FeedAdHandler implements AdHandler {
    private final BannerAd ad;
    private final ViewGroup container;

    public FeedAdHandler(Activity context, String adId, ViewGroup container) {
        // Always a Kuaishou feed banner; adId goes to it as given, without AdIdResolver.
        this.ad = new KsFeedBannerAd(context, adId);
        this.container = container;
    }

    @Override
    public void handle() {
        ad.loadAD(container);
    }
}
