package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT (Tencent ads) SDK's banner, which is not served here: a load fills it with
 * the placeholder ad and reports receive and exposure.
 */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        removeAllViews();
        addView(PlaceholderAd.view(getContext(), "GDT"));
        PlaceholderAd.post(listener::onADReceive, listener::onADExposure);
    }
}
