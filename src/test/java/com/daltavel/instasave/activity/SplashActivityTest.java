package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltavel.instasave.Device;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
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
        assertEquals("1", InstaSaveAPP.getInstance().getStringPref("agree_privacy", "0"));
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        device.startApp();
        device.run("wait:3.2");
        device.tap("不同意");
        device.settle(1);
        assertEquals("0", InstaSaveAPP.getInstance().getStringPref("agree_privacy", "0"));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(device.isClosed());
    }

    @Test
    public void aStoredUserGoesToMainWithTheSessionSynced() throws Exception {
        signIn("splash-user");
        InstaSaveAPP.currentUser = null;
        device.startApp();
        device.run("wait:8");
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("wx_splash-user", InstaSaveAPP.currentUser.getOpenid());
    }
}
