package ad.adapter;

import android.view.ViewGroup;

import com.zh.pocket.ads.splash.SplashADListener;

/**
 * 描述:聚合广告 Splash 请求接口
 */

public interface SplashAd {
    /**
     * 设置广告事件监听器
     */
    void setSplashADListener(SplashADListener adListener);

    /**
     * 拉取广告并展示
     */
    void show(ViewGroup splashContainer);
}
