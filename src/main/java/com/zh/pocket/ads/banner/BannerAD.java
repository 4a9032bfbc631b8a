/*
 * Banner ad whose network is chosen when it loads. loadAD posts the ad id and the last network to
 * ad/info, builds a delegate for the network the answer names through BannerAdManager's factory,
 * and loads that delegate into the container. The delegate's events are relayed to adListener. A
 * failure before any delegate exists goes straight to adListener, while a delegate's failure
 * starts one more ad/info round. source and usingFallback carry state from one round to the next.
 */
package com.zh.pocket.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import ad.adapter.AdRequestClient;
import ad.adapter.BannerAd;
import ad.adapter.BannerAdBase;
import ad.adapter.BannerAdManager;

/**
 * Banner that asks the server which ad source to use, then forwards every event from the created
 * delegate to adListener. After the first delegate failure it asks again once.
 */
public class BannerAD extends BannerAdBase {
    /**
     * The network named by the last ad/info answer, sent with the next request; -1 until the first
     * answer arrives.
     */
    private int source = -1;
    /**
     * Set on the first delegate failure and never cleared, so each BannerAD instance retries at
     * most once.
     */
    private boolean usingFallback = false;

    public BannerAD(Activity activity, String adId) {
        super(activity, adId);
    }

    @Override
    public void loadAD(final ViewGroup container) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(adId);
        requestBean.setSource(source);
        AdRequestClient.getInstance().post("ad/info", requestBean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean data) {
                // If activityRef yields null, the activity is gone, and the load ends with
                // NO_AD_INFO just as it does when the server sends nothing.
                if (data == null || activityRef.get() == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.NO_AD_INFO);
                    }
                    return;
                }
                source = data.getSource();
                BannerAd delegate = BannerAdManager.getInstance().getFactory().createBannerAd(adId, source, activityRef.get());
                // The factory gives null for a network it has no adapter for. That ends the load
                // at once, without using the retry.
                if (delegate == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.UNSUPPORTED_SOURCE);
                    }
                    return;
                }
                delegate.setBannerADListener(new BannerADListener() {
                    @Override
                    public void onSuccess() {
                        if (adListener != null) {
                            adListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(ADError adError) {
                        // First failure: the retry is marked used and loadAD runs again in the
                        // same container, now sending the failed network as source. A second
                        // failure is passed on to adListener.
                        if (!usingFallback) {
                            Log.d("PocketSdk", "Banner广告加载失败，加载第二家广告。具体加载失败原因：" + adError);
                            usingFallback = true;
                            loadAD(container);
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
                // The delegate is set up only after its listener is attached, so none of its
                // events can be missed.
                delegate.loadAD(container);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (adListener != null) {
                    // A failed ad/info request is reported as code 40005 with the throwable's
                    // message. It does not use the retry.
                    adListener.onFailed(new ADError(40005, throwable.getMessage()));
                }
            }
        });
    }
}
