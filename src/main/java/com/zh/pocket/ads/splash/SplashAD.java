/*
 * Requests a splash ad. show posts the ad id and the last known source to the ad-info endpoint,
 * then hands the reply to a SplashAdCallback. That callback builds the source-specific ad and
 * shows it in the given container.
 */
package com.zh.pocket.ads.splash;

import ad.adapter.AdRequestClient;
import ad.adapter.SplashAdBase;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.api.bean.AdInfoRequestBean;

/**
 * 开屏广告
 */
public class SplashAD extends SplashAdBase {

    /**
     * Sent as -1 on the first request. SplashAdCallback stores each response's source here through
     * setSource, so the next show sends it.
     */
    private int source = -1;

    /**
     * 是否使用了加载失败时的备用广告
     */
    private boolean fallbackUsed = false;

    public SplashAD(Activity activity, String adId) {
        super(activity, adId);
    }

    // accessors for the request callbacks
    public static int setSource(SplashAD splashAD, int source) {
        splashAD.source = source;
        return source;
    }

    public static boolean isFallbackUsed(SplashAD splashAD) {
        return splashAD.fallbackUsed;
    }

    public static boolean setFallbackUsed(SplashAD splashAD, boolean fallbackUsed) {
        splashAD.fallbackUsed = fallbackUsed;
        return fallbackUsed;
    }

    @Override
    public void show(ViewGroup viewGroup) {
        show(viewGroup, false);
    }

    public void show(final ViewGroup viewGroup, final Boolean preload) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(adId);
        requestBean.setSource(source);
        AdRequestClient.getInstance().post("ad/info", requestBean, new SplashAdCallback(this, viewGroup, preload));
    }


}
