/*
 * Creates interstitial ads from the pocket ads library and looks up ad settings by key in
 * AppConfig.adIds. The two factory methods differ only in whether a listener is attached before
 * the ad is returned; the key goes straight to the InterstitialAD constructor.
 */
package com.daltavel.instasave.utils;

import android.app.Activity;

import com.daltavel.instasave.config.AppConfig;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;

public class AdUtils {

    public static String getConfigValue(String key) {
        return AppConfig.adIds.get(key);
    }

    public static InterstitialAD createInterstitialAdWithListener(Activity activity, InterstitialADListener listener, String key) {
        InterstitialAD interstitialAD = new InterstitialAD(activity, key);
        interstitialAD.setInterstitialADListener(listener);
        return interstitialAD;
    }

    public static InterstitialAD createInterstitialAd(Activity activity, String key) {
        return new InterstitialAD(activity, key);
    }

}
