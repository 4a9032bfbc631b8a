package com.kwad.sdk.api;

import android.app.Activity;

import adstub.PlaceholderAd;

/**
 * Stand-in for the Kuaishou ads SDK's full-screen video, which is not served here: a show reports
 * start, end and page dismiss.
 */
public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean enabled = true;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, Object videoPlayConfig) {
        enabled = false;
        if (listener != null) {
            FullScreenVideoAdInteractionListener l = listener;
            PlaceholderAd.post(l::onVideoPlayStart, l::onVideoPlayEnd, l::onPageDismiss);
        }
    }
}
