package ad.adapter;

import android.view.ViewGroup;

import com.zh.pocket.ads.banner.BannerADListener;

/**
 * 描述:聚合广告 Banner 请求接口
 */

public interface BannerAd {
    /**
     * 设置广告事件监听器
     */
    void setBannerADListener(BannerADListener adListener);

    /**
     * 拉取广告并展示
     */
    void loadAD(ViewGroup container);
}
