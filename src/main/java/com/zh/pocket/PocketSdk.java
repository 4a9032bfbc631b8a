package com.zh.pocket;

import android.content.Context;

import com.google.gson.Gson;
import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.ConfigResponseBean;

import java.util.HashMap;
import java.util.Map;

import ad.adapter.AppContext;
import ad.adapter.AdRequestClient;
import ad.adapter.PreferenceCache;

/**
 * Entry of the ad layer: keeps the application context and loads the ad config (which ad
 * networks serve each ad id) from the ad server, kept through PreferenceCache.
 */
public class PocketSdk {
    /**
     * The key under which the config is stored as JSON.
     */
    public static final String CONFIG_KEY = "ad_config";

    public static void initSDK(Context context, String channel, String appId) {
        AppContext.init(context);
        Map<String, String> request = new HashMap<>();
        request.put("app_id", appId);
        request.put("channel", channel);
        AdRequestClient.getInstance().post("ad/config", request, new RequestCallback<ConfigResponseBean>() {
            @Override
            public void onSuccess(ConfigResponseBean data) {
                // A null response leaves any earlier stored config in place.
                if (data != null) {
                    PreferenceCache.putString(CONFIG_KEY, new Gson().toJson(data));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }
}
