package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for vivo push, which is not served here: turning push on succeeds (state 0) and the
 * registration id is made from the app's package name.
 */
public class PushClient {
    private static PushClient instance;
    private final Context context;
    private boolean on;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
    }

    /**
     * Succeeds (0) at once; vivo answers after its server replies.
     */
    public void turnOnPush(IPushActionListener listener) {
        on = true;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return on ? UUID.nameUUIDFromBytes(("vivo:" + context.getPackageName()).getBytes()).toString() : null;
    }
}
