/*
 * Picks an ad handler for an SDK name and ad position. It first resolves the ad ID for that
 * position, and returns null when that ID is null or empty. Otherwise it returns a banner, splash
 * or feed handler built on the ID, the activity and the container.
 */
package ad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class DefaultAdHandlerFactory implements AdHandlerFactory {
    @Override
    public AdHandler createHandler(String sdkName, int adPosition, Activity context, ViewGroup container) {
        String adId = AdIdResolver.resolveAdId(sdkName, adPosition);
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // Position 1 gives a banner handler and 3 a splash handler. Every other value, such as 2,
        // falls through to the feed handler.
        switch (adPosition) {
            case 1:
                return new BannerAdHandler(context, adId, container);
            case 3:
                return new SplashAdHandler(context, adId, container);
            default:
                return new FeedAdHandler(context, adId, container);
        }
    }
}
