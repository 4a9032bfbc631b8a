/*
 * Drives the account screens (register, email and WeChat login, upgrade dialog, an expired
 * session, exit, feedback, help and the splash interstitial) through a Device. The Device launches
 * activities, types into fields by id, taps views by id or text and lets time pass with settle and
 * "wait:" steps. Each test then checks the latest toast or dialog, the top activity, or what
 * InstaSaveAPP stored. From ServerTest it uses the server field and signIn. A test that changes
 * the server's versions puts back "2.1.39" and "2.0.0" in a finally block, so a failed assertion
 * cannot leave a newer version for later tests.
 */
package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.daltavel.instasave.Device;
import com.daltavel.instasave.R;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.help.HelpActivity;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends ServerTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with its own
     * Device.
     */
    private final Device device = new Device();

    private void open(Class<?> screen) throws Exception {
        device.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        device.settle(2);
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so assertEquals fails with a
     * readable mismatch.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the three fields by id and taps register_btn. An empty argument sends a "type:" step
     * with no text after "=".
     */
    private void register(String email, String password, String password2) throws Exception {
        device.run("type:email=" + email);
        device.run("type:password=" + password);
        device.run("type:password2=" + password2);
        device.tap("register_btn");
        device.settle(3);
    }

    @Test
    public void registerChecksItsFieldsInOrderThenCreatesTheAccount() throws Exception {
        open(RegisterActivity.class);
        register("r@x.cn", "", "");
        assertEquals("邮箱或者密码 输入无效", toast());
        // With "12345" the strength message comes first, even though "1234" does not match it
        // either.
        register("r@x.cn", "12345", "1234");
        assertEquals("密码过于简单，需要大于6位，含有数字，大小写字母", toast());
        // "123456" against "1234567" gets the mismatch message, not the strength one.
        register("r@x.cn", "123456", "1234567");
        assertEquals("输入的密码，确认密码不一致", toast());

        // The nanoTime suffix makes an address no earlier run can have used, so the first
        // registration succeeds and the identical second one must get "账号已经存在".
        String email = "new" + System.nanoTime() + "@x.cn";
        register(email, "secret1", "secret1");
        assertEquals("注册成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        register(email, "secret1", "secret1");
        assertEquals("账号已经存在", toast());
    }

    @Test
    public void emailLoginRefusesEmptyAndWrongThenOpensMain() throws Exception {
        // A second Device registers the account, so the test's own device opens the login screen
        // fresh.
        Device account = new Device();
        account.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        String email = "login" + System.nanoTime() + "@x.cn";
        account.run("type:email=" + email);
        account.run("type:password=secret1");
        account.run("type:password2=secret1");
        account.tap("register_btn");
        account.settle(3);

        open(LoginEmailActivity.class);
        device.run("type:email=" + email);
        device.run("type:password=");
        // No settle follows this tap: the empty password is refused at once, and the toast is read
        // straight away.
        device.tap("login");
        assertEquals("邮箱或者密码 输入无效", toast());
        device.run("type:password=wrong12");
        device.tap("login");
        device.settle(3);
        assertEquals("账号不存在，或者账号密码错误", toast());
        device.run("type:password=secret1");
        device.tap("login");
        device.settle(3);
        assertEquals(MainActivity.class, device.top().getClass());
        // A successful login leaves a positive userid and a non-empty sessionId in the
        // preferences.
        assertTrue(InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0) > 0);
        assertFalse(InstaSaveAPP.getInstance().getStringPref("sessionId", "").isEmpty());
    }

    @Test
    public void weChatLoginNeedsTheAgreementThenSignsInWithWeChatsCode() throws Exception {
        open(LoginActivity.class);
        // The agreement starts ticked. This first tap unticks it, which is why the WeChat tap
        // after it only toasts.
        device.tap("iv_selected");
        device.tap("微信登录");
        assertEquals("请同意服务使用协议 和 隐私协议。", toast());
        device.tap("iv_selected");
        device.tap("微信登录");
        // Hands back the WeChat code "code42". The signed-in user's openid becomes "wx_code42",
        // and afterwards no "wx_code" preference is left.
        device.run("wechat:code42");
        device.settle(3);
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("wx_code42", InstaSaveAPP.currentUser.getOpenid());
        assertEquals(null, InstaSaveAPP.getInstance().getStringPref("wx_code", null));
    }

    @Test
    public void aForcedUpgradeShowsItsDialogOnTheLoginScreen() throws Exception {
        // Raises both versions the server reports to 2.2.0 before the login screen opens and
        // checks for updates.
        server.setVersions("2.2.0", "2.2.0");
        try {
            open(LoginActivity.class);
            assertEquals("发现新版本 2.2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        } finally {
            server.setVersions("2.1.39", "2.0.0");
        }
    }

    @Test
    public void anExpiredSessionAtTheStartGoesToLogin() throws Exception {
        signIn("expired-user");
        // Replaces the session id from signIn with one the server never issued, so the next start
        // finds the session invalid.
        InstaSaveAPP.getInstance().putPref("sessionId", "gone");
        device.startApp();
        device.run("wait:4");
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    @Test
    public void exitScreenClosesAfterThreeSecondsForVip() throws Exception {
        // Gson reads the unquoted keys and single quotes. This makes a local VIP user without
        // asking the server.
        InstaSaveAPP.saveUserInfo(new com.google.gson.Gson().fromJson("{openid:'v',vip:true}", com.daltavel.instasave.api.GetUserResponse.class));
        open(ExitActivity.class);
        // Still open right after launch; it closes only once three seconds have passed.
        assertFalse(device.isClosed());
        device.run("wait:3");
        assertTrue(device.isClosed());
    }

    @Test
    public void feedbackShowsTheUserIdAndABannerForFreeUsers() throws Exception {
        signIn("feedback-user");
        open(FeedbackActivity.class);
        device.settle(3);
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), "广告（GDT）"));
        assertTrue(((TextView) device.top().findViewById(R.id.id)).getText().toString().contains(InstaSaveAPP.androidId));
    }

    @Test
    public void helpShowsItsText() throws Exception {
        open(HelpActivity.class);
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.help_content)));
    }

    @Test
    public void splashInterShowsTheInterstitialOnceADayThenGoesOn() throws Exception {
        // No one is signed in yet, so after the splash wait the app goes to login.
        open(SplashInterActivity.class);
        device.run("wait:3.5");
        assertEquals(LoginActivity.class, device.top().getClass());

        signIn("inter-user");
        Device first = new Device();
        first.launch(new Intent(RuntimeEnvironment.getApplication(), SplashInterActivity.class));
        first.run("wait:4");
        // After four seconds the interstitial has been recorded for today under "open_splash".
        assertTrue(InstaSaveAPP.getInstance().isSignedInToday("open_splash"));
        first.run("wait:30");
        assertEquals(MainActivity.class, first.top().getClass());
        // Only the splash and the main screen were started; login never appears for a signed-in
        // user.
        assertEquals(Arrays.asList("SplashInterActivity", "MainActivity"), first.launched);

        Device again = new Device();
        again.launch(new Intent(RuntimeEnvironment.getApplication(), SplashInterActivity.class));
        // A second splash on the same day skips the interstitial and reaches the main screen
        // within two seconds.
        again.run("wait:2");
        assertEquals(MainActivity.class, again.top().getClass());
    }
}
