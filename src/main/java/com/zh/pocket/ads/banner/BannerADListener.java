/*
 * Banner event callbacks; BannerAD implements one to relay its delegate's events onward.
 */
package com.zh.pocket.ads.banner;

import androidx.annotation.Keep;

import com.zh.pocket.error.ADError;

@Keep
public interface BannerADListener {
    void onSuccess();

    void onFailed(ADError adError);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
