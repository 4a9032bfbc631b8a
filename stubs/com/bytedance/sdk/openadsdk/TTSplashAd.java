package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.PlaceholderAd;

/**
 * Stand-in for the Pangle SDK's splash ad, which is not served here: its view is the placeholder
 * ad; once the view is taken it reports show and then the end of its time.
 */
public class TTSplashAd {
    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        View view = PlaceholderAd.view(context, "Pangle");
        if (listener != null) {
            AdInteractionListener l = listener;
            PlaceholderAd.post(() -> l.onAdShow(view, 0), l::onAdTimeOver);
        }
        return view;
    }
}
