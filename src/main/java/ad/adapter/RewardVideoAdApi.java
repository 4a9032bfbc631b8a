/*
 * Contract of a reward video from any network: listener, load, show and destroy.
 */
package ad.adapter;

import com.zh.pocket.ads.reward_video.RewardVideoADListener;

/**
 * 描述:聚合广告 激励视频 请求接口
 */
public interface RewardVideoAdApi {
    void setRewardVideoADListener(RewardVideoADListener adListener);

    void loadAD(Boolean ignoreTime);

    void showAD();

    void destroy();
}
