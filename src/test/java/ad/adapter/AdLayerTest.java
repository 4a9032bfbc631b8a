/*
 * Robolectric tests of the ad layer against the server that ServerTest starts. Before each test,
 * PocketSdk loads the ad config, and an activity with an empty container is built. The splash test
 * checks the network the server names, the single fallback and the failure reported after it. The
 * reward video test checks the order of events across a load and a show. The last test checks
 * which handler the default factory builds for each ad position.
 */
package ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.daltavel.instasave.ServerTest;
import com.zh.pocket.PocketSdk;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.ads.splash.SplashAD;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.ads.splash.SplashAdCallback;
import com.zh.pocket.ads.splash.SplashAdCallbackListener;
import com.zh.pocket.error.ADError;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdLayerTest extends ServerTest {
    /**
     * Listener calls in the order they arrive. The assertions compare whole lists, so one extra or
     * missing event fails the test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void loadAdConfig() throws Exception {
        PocketSdk.initSDK(RuntimeEnvironment.getApplication(), "tencent", "app");
        // initSDK answers asynchronously, so the test polls until the config callback has cached
        // the config.
        waitFor(() -> !PreferenceCache.getString(PocketSdk.CONFIG_KEY).isEmpty());
        activity = Robolectric.buildActivity(Activity.class).create().get();
        container = new FrameLayout(activity);
    }

    private String shown() {
        // The first child is the view the chosen network rendered, and its text tells which
        // network that was.
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    private SplashADListener splashListener() {
        return new SplashADListener() {
            public void onADTick(long millisUntilFinished) {
                events.add("tick");
            }

            public void onADExposure() {
                events.add("exposure");
            }

            public void onADClicked() {
                events.add("click");
            }

            public void onADDismissed() {
                events.add("dismissed");
            }

            public void onFailed(ADError adError) {
                events.add("failed");
            }
        };
    }

    @Test
    public void splashTakesTheNetworkTheServerNamesAndFallsBackOnce() throws Exception {
        SplashAD splash = new SplashAD(activity, "p-splash");
        splash.setSplashADListener(splashListener());
        splash.show(container);
        // Dismissal is the last event of a shown splash, so once it has arrived the whole event
        // list can be checked.
        waitFor(() -> events.contains("dismissed"));
        assertEquals("广告（GDT）", shown());
        assertEquals(Arrays.asList("tick", "dismissed"), events);

        events.clear();
        // A listener built by hand reports a network failure. The first call spends the fallback
        // and shows the splash again in the same container.
        SplashAdCallbackListener network = new SplashAdCallbackListener(new SplashAdCallback(splash, container, false));
        network.onFailed(ADError.RENDER_FAILED);
        waitFor(() -> events.contains("dismissed"));
        assertEquals("广告（Pangle）", shown());
        assertEquals(Arrays.asList("exposure", "dismissed"), events);
        // The fallback is now spent, so this failure is reported, arriving as the third event
        // after exposure and dismissed.
        network.onFailed(ADError.RENDER_FAILED);
        assertEquals("failed", events.get(2));
    }

    @Test
    public void rewardVideoLoadsThroughTheNamedNetworkAndReportsItsEvents() throws Exception {
        RewardVideoAD reward = new RewardVideoAD(activity, "p-reward");
        reward.setRewardVideoADListener(new RewardVideoADListener() {
            public void onADLoaded() {
                events.add("loaded");
            }

            public void onADClosed() {
                events.add("closed");
            }

            public void onADShow() {
                events.add("show");
            }

            public void onADExposure() {
                events.add("exposure");
            }

            public void onADClicked() {
                events.add("click");
            }

            // onVideoCached, onSkippedVideo and onSuccess record nothing, so they never appear in
            // the expected list.
            public void onVideoCached() {
            }

            public void onVideoComplete() {
                events.add("complete");
            }

            public void onReward() {
                events.add("reward");
            }

            public void onSkippedVideo() {
            }

            public void onFailed(ADError adError) {
                events.add("failed");
            }

            public void onSuccess() {
            }
        });
        reward.loadAD();
        waitFor(() -> events.contains("loaded"));
        reward.showAD();
        waitFor(() -> events.contains("closed"));
        // The full sequence of a load followed by a show: loaded before show, then exposure,
        // complete, reward and closed.
        assertEquals(Arrays.asList("loaded", "show", "exposure", "complete", "reward", "closed"), events);
    }

    @Test
    public void handlersFollowTheAdPosition() throws Exception {
        AdHandlerFactory factory = new DefaultAdHandlerFactory();
        // Position 2 gets no handler, while position 1 builds a BannerAdHandler.
        assertNull(factory.createHandler("p-banner", 2, activity, container));
        AdHandler banner = factory.createHandler("p-banner", 1, activity, container);
        assertTrue(banner instanceof BannerAdHandler);
        banner.handle();
        // The banner handler wraps its ad in a FrameLayout of its own, which is why the text view
        // is one level deeper here.
        assertEquals("广告（GDT）", ((TextView) ((FrameLayout) container.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(factory.createHandler("p-splash", 3, activity, container) instanceof SplashAdHandler);
    }
}
