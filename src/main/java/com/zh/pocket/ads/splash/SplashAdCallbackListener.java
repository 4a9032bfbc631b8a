/*
 * Listener handed to a splash network ad. It passes each event on to the listener of the SplashAD
 * held in its callback. On failure it uses that SplashAD's single fallback, calling show again
 * with the same container and flag.
 */
package com.zh.pocket.ads.splash;

import android.util.Log;

import com.zh.pocket.error.ADError;

/**
 * Forwards the network splash ad's events to the SplashAD's listener. The first failure asks the
 * ad server again for the next network; a failure after that reaches the listener.
 */
public class SplashAdCallbackListener implements SplashADListener {
    /**
     * Carries the SplashAD, container and flag that a fallback show has to reuse.
     */
    private final SplashAdCallback callback;

    public SplashAdCallbackListener(SplashAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (callback.splashAd.adListener != null) {
            callback.splashAd.adListener.onADTick(millisUntilFinished);
        }
    }

    @Override
    public void onADExposure() {
        if (callback.splashAd.adListener != null) {
            callback.splashAd.adListener.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        if (callback.splashAd.adListener != null) {
            callback.splashAd.adListener.onADClicked();
        }
    }

    @Override
    public void onADDismissed() {
        if (callback.splashAd.adListener != null) {
            callback.splashAd.adListener.onADDismissed();
        }
    }

    @Override
    public void onFailed(ADError adError) {
        // The fallback flag is read and written on the SplashAD itself, not on this listener, so a
        // new listener for the same ad still sees that the fallback was spent.
        if (!SplashAD.isFallbackUsed(callback.splashAd)) {
            Log.d("PocketSdk", "开屏广告加载失败，加载第二家广告。具体加载失败原因：" + adError);
            SplashAD.setFallbackUsed(callback.splashAd, true);
            // Showing again asks the ad server once more, and the answer may name a different
            // network.
            callback.splashAd.show(callback.container, callback.flag);
        } else if (callback.splashAd.adListener != null) {
            callback.splashAd.adListener.onFailed(adError);
        }
    }
}
