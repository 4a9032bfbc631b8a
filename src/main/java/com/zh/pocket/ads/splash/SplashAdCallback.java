/*
 * Handles the ad-info reply for one SplashAD.show call. It records the returned source on the
 * SplashAD, asks the factory for a matching splash ad, attaches a SplashAdCallbackListener and
 * shows the ad in the captured container. Each failure path goes to the SplashAD's listener only
 * when one is set.
 */
package com.zh.pocket.ads.splash;

import ad.adapter.SplashAd;
import ad.adapter.SplashAdManager;

import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

public class SplashAdCallback implements RequestCallback<AdInfoResponseBean> {

    /**
     * The SplashAD whose id, activity reference, listener and source this callback reads and
     * updates.
     */
    public final SplashAD splashAd;
    public final ViewGroup container;
    public final Boolean flag;

    public SplashAdCallback(SplashAD splashAd, ViewGroup container, Boolean flag) {
        this.splashAd = splashAd;
        this.container = container;
        this.flag = flag;
    }

    @Override
    public void onSuccess(AdInfoResponseBean data) {
        // A null response or a collected activity reports ADError.NO_AD_INFO.
        if (data == null || splashAd.activityRef.get() == null) {
            if (splashAd.adListener != null) {
                splashAd.adListener.onFailed(ADError.NO_AD_INFO);
            }
            return;
        }

        // The source is stored before the ad is built. Even when the factory has no ad for this
        // source, the next show request sends it.
        SplashAD.setSource(splashAd, data.getSource());
        SplashAd ad = SplashAdManager.getInstance().getFactory().createAd(splashAd.adId, data.getSource(), splashAd.activityRef.get());
        // The factory returning no ad for this source reports ADError.UNSUPPORTED_SOURCE.
        if (ad == null) {
            if (splashAd.adListener != null) {
                splashAd.adListener.onFailed(ADError.UNSUPPORTED_SOURCE);
            }
            return;
        }
        // The listener is built from this callback object, so it has the SplashAD, the container
        // and the flag through the public fields.
        ad.setSplashADListener(new SplashAdCallbackListener(this));
        ad.show(container);
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (splashAd.adListener != null) {
            // A network failure reports ADError.NO_AD_INFO, the same error as an empty response.
            splashAd.adListener.onFailed(ADError.NO_AD_INFO);
        }
    }
}
