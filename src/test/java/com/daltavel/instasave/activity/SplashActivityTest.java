/*
 * Drives the splash screen on a simulated device. Each test starts the app with startApp, steps it
 * with run, tap and settle, and then checks the top activity. The two consent tests check what the
 * agree_privacy pref holds after each choice and where the app ends up. The third checks that a
 * signed-in user reaches MainActivity with currentUser loaded again.
 */
package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltavel.instasave.Device;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetOrderResponse;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends ServerTest {
    private final Device device = new Device();

    @Test
    public void agreeingStoresTheConsentAndGoesToLogin() throws Exception {
        device.startApp();
        device.run("wait:3.2");
        device.tap("同意");
        device.settle(3);
        // Agreeing stores "1", so the "0" default here can only come back if nothing was written.
        assertEquals("1", InstaSaveAPP.getInstance().getStringPref("agree_privacy", "0"));
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        device.startApp();
        device.run("wait:3.2");
        device.tap("不同意");
        device.settle(1);
        // After refusing, the pref still reads "0", a toast with some text must have been shown,
        // and the app must be closed.
        assertEquals("0", InstaSaveAPP.getInstance().getStringPref("agree_privacy", "0"));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(device.isClosed());
    }

    @Test
    public void aStoredUserGoesToMainWithTheSessionSynced() throws Exception {
        signIn("splash-user");
        // Clearing it means a non-null user after startup must come from the splash's own loading.
        InstaSaveAPP.currentUser = null;
        device.startApp();
        device.run("wait:8");
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("wx_splash-user", InstaSaveAPP.currentUser.getOpenid());

        // A VIP gets a 6 s countdown instead of an ad; skipping it opens the main page once.
        Map<String, String> order = new HashMap<>();
        order.put("productId", "star.p25.1");
        // The order id comes from the iap response; markPaid and queryOrder then make the account
        // VIP before the second start.
        order.put("orderId", call(ApiService::iap, order, GetOrderResponse.class).getData().getOrderId());
        server.markPaid(order.get("orderId"));
        call(ApiService::queryOrder, order, GetOrderResponse.class);
        InstaSaveAPP.currentUser = null;
        AppConfig.config.setOpenAds(true);
        // Cleared so that launched records only what the second start opens, which must be exactly
        // one MainActivity.
        device.launched.clear();
        device.startApp();
        device.run("wait:4");
        device.run("tap:skip_view");
        device.run("wait:8");
        assertTrue(InstaSaveAPP.currentUser.isVip());
        assertEquals(Collections.singletonList("MainActivity"), device.launched);
    }
}
