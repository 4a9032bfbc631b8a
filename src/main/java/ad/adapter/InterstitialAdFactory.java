/*
 * Builds an interstitial ad for an SDK name, ad position and activity.
 */
package ad.adapter;

import android.app.Activity;

public interface InterstitialAdFactory {
    InterstitialAd createInterstitialAd(String sdkName, int adPosition, Activity context);
}
