package ad.adapter;

import android.app.Activity;

import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Common state for full-screen videos: a weakly held activity, the ad id and a listener that may
 * be null.
 */
public abstract class FullscreenVideoAdBase {
    public FullscreenVideoADListener adListener;
    public Reference<Activity> activityRef;
    public String adId;

    public FullscreenVideoAdBase(Activity activity, String adId) {
        // Weak so a pending ad keeps no finished activity alive.
        this.activityRef = new WeakReference<Activity>(activity);
        this.adId = adId;
    }

    public abstract void loadAD(Boolean isPreload);

    /**
     * The activity to show on is passed here, not taken from activityRef.
     */
    public abstract void showAD(Activity activity);
}
