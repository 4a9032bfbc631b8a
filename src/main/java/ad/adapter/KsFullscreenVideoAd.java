/*
 * Runs a full-screen video ad through the KsAdSDK load manager in two steps. loadAD fetches the
 * ads and keeps the first one in fullScreenVideoAd. showAD then attaches an interaction listener
 * and plays that ad in the given activity. Load results arrive on the SDK listener, which reports
 * onADLoaded or onFailed, and the preload flag is ignored. During playback, play start maps to
 * exposure, play end to completion and page dismiss to close, while play errors, clicks and skips
 * go to their matching listener events.
 */
package ad.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.error.ADError;

import java.util.List;

public class KsFullscreenVideoAd extends FullscreenVideoAdBase {
    public KsFullscreenVideoAd(Activity activity, String adId) {
        super(activity, adId);
    }


    @Override
    public void loadAD(Boolean isPreload) {
        loadAD();
    }

    /**
     * Set only by a successful load. A later successful load replaces it, and a failed one leaves
     * the previous ad in place.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;

    public void loadAD() {
        // A non-numeric ad ID makes parseLong throw to the caller before the request is sent. No
        // ad count is set here, unlike the feed banner.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adListener != null) {
                    adListener.onFailed(new ADError(i, s));
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // Keeps only the first ad; an empty or null list is a failed load.
                if (list != null && list.size() > 0) {
                    fullScreenVideoAd = list.get(0);
                } else {
                    if (adListener != null) {
                        adListener.onFailed(ADError.NO_AD_INFO);
                    }
                    return;
                }
                if (adListener != null) {
                    adListener.onADLoaded();
                }

            }
        });
    }

    @Override
    public void showAD(Activity activity) {
        // When no ad has loaded, or the SDK reports the ad no longer enabled, nothing plays and no
        // event fires.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
            // Each showAD call attaches a fresh interaction listener before playback starts, so
            // events go to whatever listener is set at that moment.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (adListener != null) {
                        adListener.onADClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    if (adListener != null) {
                        adListener.onADClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    if (adListener != null) {
                        // Only the first SDK error code goes into the ADError, paired with a fixed
                        // message; the second code is dropped.
                        adListener.onFailed(new ADError(i, "视频播放错误"));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (adListener != null) {
                        adListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    if (adListener != null) {
                        adListener.onADExposure();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity, null);
        }
    }
}
