package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT (Tencent ads) SDK's interstitial, which is not served here: a load fills
 * with the placeholder ad (receive, render success); a show reports opened, exposure and closed.
 */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, as is the video option; GDT uses both.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        PlaceholderAd.post(() -> loaded = true, listener::onADReceive, listener::onRenderSuccess);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded;
    }

    public void show(Activity activity) {
        showAsPopupWindow();
    }

    public void showFullScreenAD(Activity activity) {
        showAsPopupWindow();
    }

    public void showAsPopupWindow() {
        loaded = false;
        PlaceholderAd.post(listener::onADOpened, listener::onADExposure, listener::onADClosed);
    }
}
