package ad.adapter;

import android.app.Activity;

/**
 * Builds a splash ad for the given SDK name and ad position.
 */
public interface SplashAdFactory {
    SplashAd createAd(String sdkName, int adPosition, Activity context);
}
