/*
 * Before each test, signs in, opens MainActivity and settles it. The tests then check the tab bar,
 * the menu entries and the screens they open, logout, and the two back presses that leave through
 * ExitActivity.
 */
package com.daltavel.instasave.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.daltavel.instasave.Device;
import com.daltavel.instasave.R;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.activity.ExitActivity;
import com.daltavel.instasave.activity.FeedbackActivity;
import com.daltavel.instasave.activity.LoginActivity;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.activity.MyFallowingActivity;
import com.daltavel.instasave.help.HelpActivity;
import com.daltavel.instasave.history.HistoryActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ServerTest {
    private final Device device = new Device();

    @Before
    public void openMain() throws Exception {
        signIn("main-user");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        // Taps 关闭 (close) once startup settles, so every test begins from the same screen.
        device.tap("关闭");
    }

    @Test
    public void signedInMainHostsEveryTab() {
        TabLayout tabs = device.top().findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("明星", tabs.getTabAt(0).getText().toString());
        assertEquals("用户名", tabs.getTabAt(3).getText().toString());
        assertEquals("我的", tabs.getTabAt(6).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        // Each pair is a menu id and the activity it must open. After each one, back has to return
        // to MainActivity so the next tap reaches the main menu.
        Object[][] items = {{"action_help", HelpActivity.class}, {"action_history", HistoryActivity.class},
                {"action_feedback", FeedbackActivity.class}, {"action_fallowing", MyFallowingActivity.class},
                {"action_profile", MyActivity.class}};
        for (Object[] item : items) {
            device.tap((String) item[0]);
            device.settle(2);
            assertEquals(item[1], device.top().getClass());
            device.run("back");
            assertEquals(MainActivity.class, device.top().getClass());
        }
        device.tap("action_logout");
        // Logout asks first. Confirming with 退出 goes to LoginActivity and writes false to the
        // login pref; the true default would fail the check if nothing were written.
        device.tap("退出");
        device.settle(3);
        assertEquals(LoginActivity.class, device.top().getClass());
        assertFalse(InstaSaveAPP.getInstance().getPreferences().getBoolean("login", true));
    }

    @Test
    public void backTwiceOpensTheExitScreen() throws Exception {
        // One back press stays on MainActivity. The second launches ExitActivity, checked as the
        // last name in launched, and closes the app.
        device.run("back");
        assertEquals(MainActivity.class, device.top().getClass());
        device.run("back");
        device.settle(3);
        assertEquals(ExitActivity.class.getSimpleName(), device.launched.get(device.launched.size() - 1));
        assertTrue(device.isClosed());
    }
}
