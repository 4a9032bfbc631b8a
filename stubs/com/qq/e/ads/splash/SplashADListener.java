package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ads) SDK's splash listener, which is not served here.
 */
public interface SplashADListener {
    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADPresent();

    void onADLoaded(long expireTimestamp);

    void onADDismissed();

    void onNoAD(AdError adError);
}
