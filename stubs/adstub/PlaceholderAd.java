package adstub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shared by the ad network stand-ins (GDT, Pangle, Kuaishou): the plain placeholder that a load
 * fills with, and the main-thread posting of the network's events.
 */
public final class PlaceholderAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    /** A solid view that says it is an ad. */
    public static View view(Context context, String network) {
        TextView view = new TextView(context);
        view.setText("广告（" + network + "）");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        view.setMinHeight(150);
        return view;
    }

    /** Runs the events one after another on the main thread, as the networks deliver them. */
    public static void post(Runnable... events) {
        for (Runnable event : events) {
            MAIN.post(event);
        }
    }
}
