package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Builds the handler for an ad network and ad position.
 */
public interface AdHandlerFactory {
    /**
     * Builds one handler for a network and position; container is where the ad goes.
     */
    AdHandler createHandler(String sdkName, int adPosition, Activity context, ViewGroup container);
}
