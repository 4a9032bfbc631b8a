/*
 * Receives splash ad events: countdown ticks, exposure, clicks, dismissal and failures, including
 * request and unsupported-source errors.
 */
package com.zh.pocket.ads.splash;

import androidx.annotation.Keep;

import com.zh.pocket.error.ADError;

@Keep
public interface SplashADListener {
    // 广告倒计时
    void onADTick(long millisUntilFinished);

    // 广告曝光
    void onADExposure();

    // 广告点击
    void onADClicked();

    // 广告关闭，广告展示结束，开发者可以跳转到应用主页面
    void onADDismissed();

    // 广告加载失败，开发者可以跳转应用主页面
    void onFailed(ADError adError);
}
