/*
 * Sets up Umeng analytics and push. init configures the SDK, and initPush then installs a message
 * handler and a notification-click handler and registers the device. Custom messages and custom
 * click actions show their custom text as a toast. Notifications with builder_id 1 are drawn from
 * the custom_notification_message layout, and all others use the SDK default. A successful token
 * is stored in InstaSaveAPP.extraString and the "umeng_device_token" preference, and both success
 * and failure broadcast the UPDATE_STATUS action.
 */
package com.daltavel.instasave.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daltavel.instasave.R;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

public class PushManager {

    private static final String TAG = InstaSaveAPP.class.getName();

    /**
     * Assigned in initPush before the message handler that uses it is registered, so it is set
     * whenever that handler runs.
     */
    private Handler mainHandler;

    private void initPush(final Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mainHandler = new Handler(Looper.getMainLooper());
        mPushAgent.setNotificationPlaySound(1);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // A toast needs a thread with a Looper, so posting to the main looper lets this
                // callback show one whatever thread delivers the message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(context).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder;
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Android 8 and later show a notification only in a channel.
                            if (!UmengMessageHandler.isChannelSet) {
                                UmengMessageHandler.isChannelSet = true;
                                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                manager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
                            }
                            builder = new Notification.Builder(context, "push");
                        } else {
                            builder = new Notification.Builder(context);
                        }

                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_message);

                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);

                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);

                        // getLargeIcon and getSmallIconId are helpers inherited from the handler.
                        // The small icon id serves both the layout and the status bar icon, and a
                        // notification must have a status bar icon to be posted.
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));

                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));

                        // setAutoCancel(true) removes the notification once it is tapped.
                        builder.setContent(myNotificationView).setSmallIcon(getSmallIconId(context, msg)).setTicker(msg.ticker).setAutoCancel(true);

                        return builder.getNotification();

                    default:
                        return super.getNotification(context, msg);
                }
            }
        };

        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mPushAgent.register(new UPushRegisterCallback() {


            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "device token: " + deviceToken);
                InstaSaveAPP.log("device token: " + deviceToken);
                // Both stores happen before the broadcast, so a receiver of UPDATE_STATUS can
                // already read the token.
                InstaSaveAPP.extraString = deviceToken;
                InstaSaveAPP.getInstance().putPref("umeng_device_token", deviceToken);
                Intent intent = new Intent("com.daltavel.instasave.action.UPDATE_STATUS");
                context.sendBroadcast(intent);
            }


            @Override
            public void onFailure(String s, String s1) {
                InstaSaveAPP.log("register failed: " + s + " " + s1);
                // Failure sends the same action, so a receiver learns of both outcomes through one
                // broadcast.
                Intent intent = new Intent("com.daltavel.instasave.action.UPDATE_STATUS");
                context.sendBroadcast(intent);
            }
        });
    }

    public void init(Context context) {
        UMConfigure.setLogEnabled(true);
        // UMConfigure.init runs before initPush, so the SDK is configured before the push agent is
        // fetched and registered.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "tencent", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        // false keeps the analytics SDK from installing its own handler for uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
        initPush(context);

        UMConfigure.setProcessEvent(true);
        // AUTO page mode lets the analytics SDK record activity pages by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
