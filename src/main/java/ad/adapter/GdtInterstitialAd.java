/*
 * Wraps the SDK's unified interstitial in two steps. load builds and fetches the ad into the iad
 * field. showAD later pops it up only if that field is set and the SDK reports it valid, so load
 * must run before showAD. Receive maps to onADLoaded and render success to onSuccess, while both
 * no-ad and render failure go to onFailed. The orientation flag of load(Boolean) is ignored.
 */
package ad.adapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

public class GdtInterstitialAd extends InterstitialAdBase {

    /**
     * Null until load runs with a live activity; each load replaces it with a fresh ad object.
     */
    private UnifiedInterstitialAD iad;


    public GdtInterstitialAd(Activity context, String adId) {
        super(context, adId);
    }


    public void load() {
        // With no activity the call returns before any request, and no listener event fires.
        if (activityRef.get() == null) {
            return;
        }
        iad = new UnifiedInterstitialAD(activityRef.get(), adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (adListener != null) {
                    adListener.onADLoaded();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (adListener != null) {
                    adListener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onADExposure();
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
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onRenderSuccess() {
                if (adListener != null) {
                    adListener.onSuccess();
                }
            }

            @Override
            public void onRenderFail() {
                if (adListener != null) {
                    // Render failure has no SDK error object, so the shared RENDER_FAILED constant
                    // is reported instead.
                    adListener.onFailed(ADError.RENDER_FAILED);
                }
            }
        });
        iad.loadAD();
    }

    @Override
    public void load(Boolean isVertical) {
        load();
    }

    @Override
    public void showAD() {

        // Called before the ad is received, or once the SDK no longer reports it valid, this does
        // nothing and reports no failure.
        if (iad != null && iad.isValid()) {
            iad.showAsPopupWindow();
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void destroy() {

    }
}
