/*
 * Loads and shows a reward video ad. It first asks the server which ad source to use, then builds
 * a source-specific ad through the factory and forwards each of that ad's events to the caller's
 * listener. loadAD posts the request, and its success handler replaces any earlier delegate,
 * attaches a forwarding listener and starts the delegate's load. The source from each response is
 * kept and sent with the next request. The first delegate failure triggers one more request
 * instead of reaching the listener. showAD and destroy act only on the current delegate.
 */
package com.zh.pocket.ads.reward_video;

import ad.adapter.AdRequestClient;
import ad.adapter.RewardVideoAdApi;
import ad.adapter.RewardVideoAdBase;
import ad.adapter.RewardVideoAdManager;

import android.app.Activity;
import android.util.Log;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

public class RewardVideoAD extends RewardVideoAdBase {

    /**
     * The ad built for the most recent source. It is null until a response yields an ad the
     * factory can build, and is set to null again when the factory returns none.
     */
    private RewardVideoAdApi delegate;

    /**
     * Sent as -1 on the first request. After each response it holds that response's source, which
     * goes out with the next request.
     */
    private int source = -1;

    /**
     * Set on the first delegate failure, and nothing in this class clears it. Only that first
     * failure starts a retry, and later failures go to the listener.
     */
    private boolean usingFallback = false;

    public RewardVideoAD(Activity activity, String adId) {
        this(activity, adId, true);
    }

    public RewardVideoAD(Activity activity, String adId, boolean preloadEnabled) {
        super(activity, adId, preloadEnabled);
    }

    public void loadAD() {
        // Passes Boolean.FALSE as ignoreTime. The fallback retry also comes through here, so the
        // retry does not carry the caller's original ignoreTime.
        loadAD(Boolean.FALSE);
    }

    @Override
    public void loadAD(final Boolean ignoreTime) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(adId);
        requestBean.setSource(source);
        AdRequestClient.getInstance().post("ad/info", requestBean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean data) {
                // A null response or a collected activity both report ADError.NO_AD_INFO. No
                // delegate is created.
                if (data == null || activityRef.get() == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.NO_AD_INFO);
                    }
                    return;
                }
                source = data.getSource();
                // A delegate that failed before is released before the retry replaces it.
                if (delegate != null) {
                    delegate.destroy();
                }
                // The activity is read again here, after the null check above, and handed to the
                // factory together with the source just received.
                delegate = RewardVideoAdManager.getInstance().getFactory().createAd(adId, source, activityRef.get(), preloadEnabled);
                // The factory returning no ad for this source is reported as
                // ADError.UNSUPPORTED_SOURCE.
                if (delegate == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.UNSUPPORTED_SOURCE);
                    }
                    return;
                }
                // Each callback is passed on only when the caller has set a listener; onFailed is
                // the one exception that may not reach it.
                delegate.setRewardVideoADListener(new RewardVideoADListener() {
                    @Override
                    public void onADLoaded() {
                        if (adListener != null) {
                            adListener.onADLoaded();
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

                    @Override
                    public void onSkippedVideo() {
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onReward() {
                        if (adListener != null) {
                            adListener.onReward();
                        }
                    }

                    @Override
                    public void onFailed(ADError adError) {
                        String str = "";

                        // On the first failure the error is logged, the fallback is marked as used
                        // and the ad info is requested again with the source just received. The
                        // caller's listener does not see this failure.
                        if (!usingFallback) {
                            str = "激励视频广告加载失败，加载第二家广告（正常展示广告可忽略）。";
                            str += "具体加载失败原因：" + adError.toString();
                            Log.d("PocketSdk", str);
                            usingFallback = true;
                            loadAD();
                        } else {
                            if (adListener != null) {
                                adListener.onFailed(adError);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (adListener != null) {
                            adListener.onSuccess();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (adListener != null) {
                            adListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        if (adListener != null) {
                            adListener.onVideoCached();
                        }
                    }

                    @Override
                    public void onADShow() {
                        if (adListener != null) {
                            adListener.onADShow();
                        }
                    }
                });
                delegate.loadAD(ignoreTime);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (adListener != null) {
                    // A failed request becomes an ADError with code 40005 and the throwable's
                    // message. No delegate is created or replaced.
                    adListener.onFailed(new ADError(40005, throwable.getMessage()));
                }
            }
        });
    }

    @Override
    public void showAD() {
        // Does nothing while no delegate exists, for example before the ad-info response has
        // arrived.
        if (delegate != null) {
            delegate.showAD();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
