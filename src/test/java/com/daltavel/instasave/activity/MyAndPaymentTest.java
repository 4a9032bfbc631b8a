/*
 * Covers the 我的 tab, the profile screen, VIP payment, the update check and push notifications.
 * openMain relaunches the main screen and taps 关闭, and clipboard reads the first item of the
 * primary clip after a copy tap. Payment runs twice. First PayTask gives its normal answer, which
 * the screen shows as a cancelled request. Then PayTask.answerPaidForTest(true) makes it report
 * success, the private orderId is read by reflection and marked paid on the server, and waiting
 * lets the screen see the paid order. Version and payment changes are undone in finally blocks.
 */
package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import com.alipay.sdk.app.PayTask;
import com.daltavel.instasave.Device;
import com.daltavel.instasave.R;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyAndPaymentTest extends ServerTest {
    private final Device device = new Device();

    private void openMain() throws Exception {
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:关闭");
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a clip exists; it is called only right after a copy tap.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void myTabShowsTheAccountAndCopiesItsIds() throws Exception {
        signIn("my-user");
        openMain();
        device.run("tap:我的");
        device.run("wait:4");
        // The shown name is "微信用户" followed by the name given to signIn, and 用户码 copies "wx_" plus
        // that name.
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), "微信用户my-user"));
        device.run("tap:用户ID");
        assertEquals(InstaSaveAPP.androidId, clipboard());
        device.run("tap:用户码");
        assertEquals("wx_my-user", clipboard());
        device.run("tap:我的关注");
        assertEquals(MyFallowingActivity.class, device.top().getClass());
    }

    @Test
    public void signedOutTheMyTabOffersLogin() throws Exception {
        signIn("gone-user");
        // Marks the user signed out while their saved data stays, so the 我的 tab offers 点击登录.
        InstaSaveAPP.getInstance().putPref("login", false);
        openMain();
        device.run("tap:我的");
        device.run("tap:点击登录");
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    @Test
    public void profileShowsTheUserAndBuyOpensPayment() throws Exception {
        signIn("profile-user");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        device.settle(3);
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), "wx_profile-user"));
        device.run("tap:copyUidButton");
        assertEquals(InstaSaveAPP.androidId, clipboard());
        device.run("tap:开通会员");
        assertEquals(PaymentV2Activity.class, device.top().getClass());
    }

    @Test
    public void paymentStaysUnpaidUnlessPaidThenTheUserTurnsVip() throws Exception {
        signIn("pay-user-" + System.nanoTime());
        device.launch(new Intent(RuntimeEnvironment.getApplication(), PaymentV2Activity.class));
        device.settle(2);
        assertTrue(Device.find(device.top().getWindow().getDecorView(), "productInfo") != null);
        // Without a paid answer from PayTask, the order ends in the cancelled dialog and the user
        // stays non-VIP.
        device.run("tap:立即开通");
        device.run("wait:2");
        assertTrue(device.dialogText().contains("您已经取消支付请求"));
        assertFalse(InstaSaveAPP.currentUser.isVip());
        device.run("tap:确定");

        // From here PayTask reports a successful payment. It is set back to false in finally so
        // the default answer holds again.
        PayTask.answerPaidForTest(true);
        try {
            device.run("tap:立即开通");
            device.run("wait:1");
            // After a second the screen has created its order. Its private orderId is read and
            // marked paid on the server, and the 12-second wait gives the screen time to see the
            // payment and show 会员开通成功.
            Field orderId = PaymentV2Activity.class.getDeclaredField("orderId");
            orderId.setAccessible(true);
            server.markPaid((String) orderId.get(device.top()));
            device.run("wait:12");
            assertTrue(device.dialogText().contains("会员开通成功"));
            device.run("wait:2");
            assertTrue(InstaSaveAPP.currentUser.isVip());
        } finally {
            PayTask.answerPaidForTest(false);
        }
        device.run("tap:确定");
        device.run("tap:会员说明");
        assertEquals(VipDescActivity.class, device.top().getClass());
    }

    @Test
    public void upgradeIsOfferedOnlyForANewerVersion() throws Exception {
        signIn("upgrade-user");
        openMain();
        // With the default versions the check only toasts 已经是最新版本.
        device.run("tap:action_update");
        device.run("wait:1");
        assertTrue(ShadowToast.showedToast("已经是最新版本"));
        server.setVersions("2.2.0", "2.0.0");
        try {
            device.run("tap:action_update");
            device.run("wait:1");
            assertTrue(device.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.upgrade)));
            device.run("tap:去升级");
            device.run("wait:2");
            // 去升级 hands off an install intent for an APK; the last outside intent the Device
            // recorded is checked.
            Intent install = device.external.get(device.external.size() - 1);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // 2.2.0 is newer than 2.1.39 part by part, and asking again the same day answers again.
            assertTrue(device.menuItems().get(0).getTitle().toString().endsWith("v2.2.0"));
            device.run("tap:action_update");
            device.run("wait:1");
            assertTrue(device.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.upgrade)));
        } finally {
            server.setVersions("2.1.39", "2.0.0");
        }
    }

    @Test
    public void pushRegistersAndShowsTheCustomNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new PushManager().init(context);
        // Initialising push stores a device token under "umeng_device_token".
        assertFalse(InstaSaveAPP.getInstance().getStringPref("umeng_device_token", "").isEmpty());
        UMessage msg = new UMessage();
        msg.title = "新动态";
        msg.text = "安娜发布了新照片";
        // Builder id 1 is the case that must produce the custom notification layout and a
        // registered channel.
        msg.builder_id = 1;
        PushAgent.getInstance(context).getMessageHandler().handleMessage(context, msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.custom_notification_message, shown.contentView.getLayoutId());
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        // Tapping the notification starts SplashActivity.
        PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
