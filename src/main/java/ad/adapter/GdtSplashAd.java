/*
 * Loads and shows an SDK splash ad in one step. show builds a splash request bound to the held
 * activity and ad ID, then hands the container straight to the SDK's showAd, which does the
 * fetching and rendering. The anonymous listener forwards click, countdown tick, dismiss and no-ad
 * events. Exposure, present and loaded events are dropped.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

public class GdtSplashAd extends SplashAdBase {


    public GdtSplashAd(Activity context, String adId) {
        super(context, adId);
    }

    @Override
    public void show(ViewGroup splashContainer) {
        // Both a null reference and a cleared one end the call silently, with no listener event.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        SplashAD gdtSplashAd = new SplashAD(activityRef.get(), adId, new SplashADListener() {
            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onADClicked();
                }

            }

            @Override
            public void onADTick(long l) {
                if (adListener != null) {
                    // The countdown value is passed through unchanged.
                    adListener.onADTick(l);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADDismissed() {
                if (adListener != null) {
                    adListener.onADDismissed();
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                if (adListener != null) {
                    // No-ad errors keep the SDK's code and message inside an ADError.
                    adListener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        }, 4000);
        gdtSplashAd.showAd(splashContainer);
    }
}
