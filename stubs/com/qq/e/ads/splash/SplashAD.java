package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT (Tencent ads) SDK's splash, which is not served here: showing puts the
 * placeholder ad in the container and reports loaded, present, exposure, the last tick and
 * dismissed.
 */
public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(PlaceholderAd.view(activity, "GDT"));
        // Fixed 30-minute expiry (1800000 ms), unlike GDT's per-ad value.
        PlaceholderAd.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000),
                listener::onADPresent, listener::onADExposure, () -> listener.onADTick(0),
                listener::onADDismissed);
    }
}
