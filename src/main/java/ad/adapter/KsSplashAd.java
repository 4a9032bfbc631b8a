/*
 * Fetches and shows a splash ad through the KsAdSDK load manager in one call. show parses the ad
 * ID and requests a splash. When the SDK returns a usable ad, show builds its view with an
 * interaction listener and adds it to the given container. Load and show errors both reach the
 * listener as onFailed, and show start becomes onADExposure. A normal end and a skip both become
 * onADDismissed, so callers cannot tell them apart. Request-result and download-dialog events are
 * ignored.
 */
package ad.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

public class KsSplashAd extends SplashAdBase {
    public KsSplashAd(Activity activity, String adId) {
        super(activity, adId);
    }

    @Override
    public void show(ViewGroup splashContainer) {

        // The activity is checked here and again when the ad arrives, because it may be gone by
        // the time the load callback runs.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // parseLong throws NumberFormatException to the caller on a non-numeric ad ID, so no
        // request is made and the listener gets no failure.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adListener != null) {
                    adListener.onFailed(new ADError(i, s));
                }
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                // A missing or disabled ad, or a lost activity, ends the flow as a failure.
                if (ksSplashScreenAd == null || !ksSplashScreenAd.isAdEnable() || activityRef == null || activityRef.get() == null) {
                    if (adListener != null) {
                        adListener.onFailed(ADError.NO_AD_INFO);
                    }
                    return;
                }
                // The view is built for the activity that the check above just confirmed. The
                // interaction listener passed here receives all later show events.
                View view = ksSplashScreenAd.getView(activityRef.get(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (adListener != null) {
                            adListener.onADClicked();
                        }
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        if (adListener != null) {
                            adListener.onFailed(new ADError(i, s));
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                        if (adListener != null) {
                            adListener.onADExposure();
                        }
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (adListener != null) {
                            adListener.onADDismissed();
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        if (adListener != null) {
                            adListener.onADDismissed();
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }
                });
                // With a null container or view the ad is not attached and no listener event
                // fires. The view is added without clearing existing children.
                if (splashContainer != null && view != null) {
                    splashContainer.addView(view);
                }
            }


        });

    }
}
