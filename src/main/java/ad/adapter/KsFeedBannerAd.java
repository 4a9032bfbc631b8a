/*
 * Requests feed-style ads through the KsAdSDK load manager as a banner source. loadAD parses the
 * ad ID as a long position ID and asks for three ads. A load error is forwarded to the listener as
 * an ADError carrying the SDK's code and message.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

import java.util.List;

public class KsFeedBannerAd extends BannerAdBase {
    public KsFeedBannerAd(Activity activity, String adId) {
        super(activity, adId);
    }

    @Override
    public void loadAD(ViewGroup adContainer) {
        // Long.parseLong throws NumberFormatException to the caller for a non-numeric or empty ad
        // ID, before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)) // 快手广告位 id
                .adNum(3).build(); // 请求的广告数量
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adListener != null) {
                    adListener.onFailed(new ADError(i, s));
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {

            }
        });
    }
}
