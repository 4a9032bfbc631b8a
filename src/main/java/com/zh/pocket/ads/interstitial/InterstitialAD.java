/*
 * Interstitial ad whose network the ad server chooses on each load. load posts the ad id and the
 * last network to ad/info, creates a delegate through InterstitialAdManager's factory, relays the
 * delegate's events to adListener and starts its load. The delegate field is shared with showAD,
 * close and destroy, which do nothing until a load has created one, so a load has to come first. A
 * delegate failure starts one more ad/info round before later failures reach adListener.
 */
package com.zh.pocket.ads.interstitial;

import android.app.Activity;
import android.util.Log;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import ad.adapter.AdRequestClient;
import ad.adapter.InterstitialAd;
import ad.adapter.InterstitialAdBase;
import ad.adapter.InterstitialAdManager;

/**
 * Interstitial that asks the server which ad source to use, then forwards every event from the
 * created delegate to adListener. After the first delegate failure it asks again once.
 */
public class InterstitialAD extends InterstitialAdBase {
    /**
     * Reassigned by every ad/info answer, and set to null when the named network has no adapter.
     */
    private InterstitialAd delegate;
    /**
     * The network named by the last answer, sent with each request; -1 before the first answer.
     */
    private int source = -1;
    /**
     * Set once, on the first delegate failure; every failure after that goes to adListener.
     */
    private boolean usingFallback = false;

    public InterstitialAD(Activity activity, String adId) {
        super(activity, adId);
    }

    public void load() {
        // Loads with isVertical set to Boolean.FALSE.
        load(Boolean.FALSE);
    }

    @Override
    public void load(final Boolean isVertical) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(adId);
        requestBean.setSource(source);
        AdRequestClient.getInstance().post("ad/info", requestBean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean data) {
                // A null answer, or an activity that is already gone, ends the load with
                // NO_AD_INFO.
                if (data == null || activityRef.get() == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.NO_AD_INFO);
                    }
                    return;
                }
                source = data.getSource();
                delegate = InterstitialAdManager.getInstance().getFactory().createInterstitialAd(adId, source, activityRef.get());
                // No adapter for the named network: the load fails with UNSUPPORTED_SOURCE and the
                // retry is not used.
                if (delegate == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.UNSUPPORTED_SOURCE);
                    }
                    return;
                }
                delegate.setInterstitialADListener(new InterstitialADListener() {
                    @Override
                    public void onADLoaded() {
                        if (adListener != null) {
                            adListener.onADLoaded();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (adListener != null) {
                            adListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(ADError adError) {
                        // First failure: the retry is marked used and a fresh ad/info round runs,
                        // now reporting the failed network as source.
                        if (!usingFallback) {
                            Log.d("PocketSdk", "插屏广告加载失败，加载第二家广告。具体加载失败原因：" + adError);
                            usingFallback = true;
                            load();
                        } else if (adListener != null) {
                            adListener.onFailed(adError);
                        }
                    }

                    @Override
                    public void onADExposure() {
                        if (adListener != null) {
                            adListener.onADExposure();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (adListener != null) {
                            adListener.onADClicked();
                        }
                    }

                    @Override
                    public void onADClosed() {
                        if (adListener != null) {
                            adListener.onADClosed();
                        }
                    }
                });
                // isVertical goes to the delegate's load unchanged.
                delegate.load(isVertical);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (adListener != null) {
                    // Transport errors get code 40005 and the throwable's message, and they skip
                    // the retry.
                    adListener.onFailed(new ADError(40005, throwable.getMessage()));
                }
            }
        });
    }

    @Override
    public void showAD() {
        // Calling showAD before a load has created a delegate does nothing; the call is not queued
        // for later.
        if (delegate != null) {
            delegate.showAD();
        }
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
