/*
 * Creates a banner ad for an SDK name, ad position and activity.
 */
package ad.adapter;

import android.app.Activity;

public interface BannerAdFactory {
    BannerAd createBannerAd(String sdkName, int adPosition, Activity context);
}
