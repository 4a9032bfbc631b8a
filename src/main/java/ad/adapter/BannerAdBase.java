package ad.adapter;

import android.app.Activity;

import com.zh.pocket.ads.banner.BannerADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Common state for banners: a weakly held activity, the ad id and a listener that may be null.
 */
public abstract class BannerAdBase implements BannerAd {
    public BannerADListener adListener;
    public Reference<Activity> activityRef;
    public String adId;

    public BannerAdBase(Activity activity, String adId) {
        // Weak so the ad keeps no finished activity alive; subclasses must allow get() to return
        // null.
        this.activityRef = new WeakReference<Activity>(activity);
        this.adId = adId;
    }

    @Override
    public void setBannerADListener(BannerADListener adListener) {
        this.adListener = adListener;
    }
}
