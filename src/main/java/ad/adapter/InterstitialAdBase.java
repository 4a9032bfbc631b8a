/*
 * Holds the state that interstitial adapters share: the ad ID and the listener that callers set.
 * The activity is kept only through a WeakReference, so a pending ad does not keep it alive.
 */
package ad.adapter;

import android.app.Activity;

import com.zh.pocket.ads.interstitial.InterstitialADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class InterstitialAdBase implements InterstitialAdApi {
    public InterstitialADListener adListener;

    public Reference<Activity> activityRef;
    public String adId;

    public InterstitialAdBase(Activity activity, String adId) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.adId = adId;
    }

    @Override
    public void setInterstitialADListener(InterstitialADListener adListener) {
        this.adListener = adListener;
    }
}
