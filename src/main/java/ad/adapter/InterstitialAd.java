/*
 * Contract of an interstitial from any network: listener, load, show, close and destroy.
 */
package ad.adapter;

import com.zh.pocket.ads.interstitial.InterstitialADListener;

/**
 * 描述:聚合广告 插屏 请求接口
 */
public interface InterstitialAd {
    void setInterstitialADListener(InterstitialADListener adListener);

    void load(Boolean isVertical);

    void showAD();

    void close();

    void destroy();
}
