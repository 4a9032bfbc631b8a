package ad.adapter;

import android.content.Context;

/**
 * The application context the ad layer works with, set by PocketSdk.initSDK.
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context, not the one passed, so no activity is held.
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        // Null until init has run.
        return context;
    }
}
