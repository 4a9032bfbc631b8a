package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstub.PlaceholderAd;

/**
 * Stand-in for the Kuaishou ads SDK's splash ad, which is not served here: its view is the
 * placeholder ad; once the view is taken it reports show start and show end.
 */
public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public boolean isAdEnable() {
        return true;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        PlaceholderAd.post(listener::onAdShowStart, listener::onAdShowEnd);
        return PlaceholderAd.view(context, "Kuaishou");
    }
}
