package ad.adapter;

import android.app.Activity;

import com.zh.pocket.ads.splash.SplashADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Common state for splash ads: a weakly held activity, the ad id and a listener that may be null.
 */
public abstract class SplashAdBase implements SplashAd {
    public SplashADListener adListener;
    public Reference<Activity> activityRef;
    public String adId;

    public SplashAdBase(Activity activity, String adId) {
        // Weak so the splash keeps no finished activity alive; subclasses must allow get() to
        // return null.
        this.activityRef = new WeakReference<Activity>(activity);
        this.adId = adId;
    }

    @Override
    public void setSplashADListener(SplashADListener adListener) {
        this.adListener = adListener;
    }
}
