/*
 * Serves an interstitial slot with the SDK's full-screen video ad. load builds an ad slot sized to
 * the screen in dp and requests the ad. When the ad arrives, load keeps it in
 * mTTFullScreenVideoAd, attaches an interaction listener, then reports onADLoaded. showAD plays
 * the stored ad in the held activity, so a load must succeed first. The isVertical argument is not
 * read.
 */
package ad.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

public class TtInterstitialAd extends InterstitialAdBase {

    /**
     * Null until a load succeeds. Each successful load replaces it, and showing does not clear it.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    public TtInterstitialAd(Activity activity, String adId) {
        super(activity, adId);
    }


    @Override
    public void load(Boolean isVertical) {
        // A cleared activity ends the call before any request, with no listener event.
        if (activityRef.get() == null) {
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        // The accepted size is the screen in dp from ScreenUtils, e.g. a 1080×2400 px screen at
        // density 2.75 asks for 392×872.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(), ScreenUtils.getScreenHeightDp())
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adListener != null) {
                    adListener.onFailed(new ADError(code, message));
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAd = ad;
                // The interaction listener is attached before onADLoaded fires, so a show started
                // from inside that callback still reports exposure, click and close.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onADExposure();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (adListener != null) {
                            adListener.onADClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (adListener != null) {
                            adListener.onADClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完毕
                    }

                    @Override
                    public void onSkippedVideo() {
                        //点击了跳过按钮
                    }
                });
                if (adListener != null) {
                    adListener.onADLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    @Override
    public void close() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAD() {
        // Without a loaded ad or a live activity the call does nothing and reports nothing.
        if (mTTFullScreenVideoAd == null || activityRef.get() == null) {
            return;
        }
        mTTFullScreenVideoAd.showFullScreenVideoAd(activityRef.get());
    }
}
