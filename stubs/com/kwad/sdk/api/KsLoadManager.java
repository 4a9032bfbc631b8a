/*
 * Each load builds its ads at once and posts the listener calls through PlaceholderAd; onError is
 * never called, and the feed load makes scene.getAdNum() ads.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

/**
 * Stand-in for the Kuaishou ads SDK's loader, which is not served here: every load fills with
 * placeholder ads.
 */
public class KsLoadManager {

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.getAdNum(); i++) {
            ads.add(new KsFeedAd());
        }
        PlaceholderAd.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
        PlaceholderAd.post(() -> listener.onFullScreenVideoResult(ads), () -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        KsSplashScreenAd ad = new KsSplashScreenAd();
        PlaceholderAd.post(() -> listener.onRequestResult(1), () -> listener.onSplashScreenAdLoad(ad));
    }
}
