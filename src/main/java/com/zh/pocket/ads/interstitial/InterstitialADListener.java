/*
 * Callbacks for an interstitial's load, display, click, close and failure events; @Keep keeps the
 * names.
 */
package com.zh.pocket.ads.interstitial;

import androidx.annotation.Keep;

import com.zh.pocket.error.ADError;

@Keep
public interface InterstitialADListener {
    void onADLoaded();

    void onSuccess();

    void onFailed(ADError adError);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
