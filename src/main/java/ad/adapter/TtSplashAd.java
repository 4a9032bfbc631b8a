/*
 * Loads a splash ad through the SDK's TTAdNative and puts its view into a caller container.
 * show(ViewGroup) passes FALSE for the orientation flag, which the two-argument show does not
 * read. The request asks for images at the full screen size in px, taken from the app context.
 * Load errors and timeouts go to onFailed. Show and click go to exposure and click, while skip and
 * countdown end both become onADDismissed.
 */
package ad.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

public class TtSplashAd extends SplashAdBase {
    public TtSplashAd(Activity context, String adId) {
        super(context, adId);
    }

    @Override
    public void show(ViewGroup splashContainer) {
        show(splashContainer, Boolean.FALSE);
    }

    public void show(ViewGroup splashContainer, Boolean isOrientationVertical) {
        // With no live activity the call returns without a request or any listener event.
        if (activityRef != null && activityRef.get() != null) {
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidthPx(AppContext.getContext()),
                            ScreenUtils.getScreenHeightPx(AppContext.getContext()))
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (adListener != null) {
                        adListener.onFailed(new ADError(i, s));
                    }
                }

                @Override
                public void onTimeout() {
                    // A timeout carries no error object, so the shared LOAD_TIMEOUT constant is
                    // reported.
                    if (adListener != null) {
                        adListener.onFailed(ADError.LOAD_TIMEOUT);
                    }

                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad, or an activity that is gone or finishing, ends silently with
                    // neither a failure nor a dismiss sent.
                    if (ad == null) {
                        return;
                    }
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }

                    // The listener is attached before the view is fetched and added, so it is in
                    // place before the splash can display.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            if (adListener != null) {
                                adListener.onADClicked();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            if (adListener != null) {
                                adListener.onADExposure();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            if (adListener != null) {
                                adListener.onADDismissed();
                            }

                        }

                        @Override
                        public void onAdTimeOver() {
                            if (adListener != null) {
                                adListener.onADDismissed();
                            }

                        }
                    });
                    View view = ad.getSplashView();
                    // Old children are removed so only this splash shows. With no view or
                    // container, onADDismissed is sent so callers waiting for the splash to end
                    // still get an event.
                    if (view != null && splashContainer != null) {
                        splashContainer.removeAllViews();
                        splashContainer.addView(view);
                    } else {
                        if (adListener != null) {
                            adListener.onADDismissed();
                        }
                    }
                }
            }, 4000);
        }
    }
}
