/*
 * Adapts the SDK's unified banner to the shared banner flow. loadAD builds a banner view bound to
 * the held activity and ad ID, places it in the caller's container, then starts the fetch. An
 * anonymous SDK listener forwards receive, exposure, close, click and no-ad events to the listener
 * kept on the base class, and leave-application events are dropped.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

public class GdtBannerAd extends BannerAdBase {



    public GdtBannerAd(Activity context, String adId) {
        super(context, adId);
    }

    @Override
    public void loadAD(ViewGroup adContainer) {
        // A cleared activity reference ends the call silently: no view is added and the listener
        // hears nothing.
        if (activityRef.get() == null) {
            return;
        }
        UnifiedBannerView bv =  new UnifiedBannerView(activityRef.get(), adId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // A received banner is reported as onSuccess, the shared success event.
                if (adListener != null) {
                    adListener.onSuccess();
                }
            }

            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onADExposure();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adListener != null) {
                    // SDK no-ad errors are rewrapped as ADError with the same code and message, so
                    // callers see one error type whichever SDK served the slot.
                    adListener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
        // Old children are cleared first so repeated loads don't stack banners; the banner fills
        // the container's width and wraps its height.
        adContainer.removeAllViews();
        adContainer.addView(bv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bv.loadAD();
    }
}
