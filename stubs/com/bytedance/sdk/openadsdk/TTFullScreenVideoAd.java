package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderAd;

/**
 * Stand-in for the Pangle SDK's full-screen video, which is not served here: a show reports show,
 * complete and close.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener != null) {
            FullScreenVideoAdInteractionListener l = listener;
            PlaceholderAd.post(l::onAdShow, l::onVideoComplete, l::onAdClose);
        }
    }
}
