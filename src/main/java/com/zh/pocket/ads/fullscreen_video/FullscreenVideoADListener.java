/*
 * Callbacks through which a fullscreen video ad reports loading, display, playback and failure;
 * @Keep keeps these names intact under code shrinking.
 */
package com.zh.pocket.ads.fullscreen_video;

import androidx.annotation.Keep;

import com.zh.pocket.error.ADError;

@Keep
public interface FullscreenVideoADListener {
    void onADLoaded();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onVideoComplete();

    void onSkippedVideo();

    void onFailed(ADError adError);
}
