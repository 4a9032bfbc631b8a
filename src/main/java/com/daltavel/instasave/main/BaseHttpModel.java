/*
 * Sets up one HTTP client for subclasses. It fixes timeouts and retries, adds referer and
 * user-agent headers, and builds a query string in suffix from device, locale, time zone and app
 * fields. All of this is done once, in the constructor, before a subclass uses the client.
 */
package com.daltavel.instasave.main;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseHttpModel {

    protected AsyncHttpClient asyncHttpClient;
    String suffix;

    public BaseHttpModel() {
        // Ports 80 and 443 are the ones used for http and https.
        asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        String device_model = Build.MODEL;
        String version_sdk = Build.VERSION.SDK;
        String version_release = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String language = Locale.getDefault().getLanguage();
        String packageName = InstaSaveAPP.packageName;
        // setTimeout sets both the connect and the response timeout to 30 s. The next two lines
        // raise each of them to 60 s, so the order of these calls decides the final values.
        asyncHttpClient.setTimeout(30000);
        asyncHttpClient.setConnectTimeout(60000);
        asyncHttpClient.setResponseTimeout(60000);
        // A failed request is retried up to twice, with 60 s between tries.
        asyncHttpClient.setMaxRetriesAndTimeout(2, 60000);
        asyncHttpClient.addHeader("referer", "client.example");

        // The header gets the raw model name, because the model is URL-encoded only on the next
        // lines, for the query string.
        asyncHttpClient.addHeader("user-agent", device_model);

        int timezone = -100;
        try {
            // Gives the zone offset in whole hours, truncated, and without daylight saving since
            // only ZONE_OFFSET is read. For example, +5:30 is 19,800,000 ms, which becomes 5.
            timezone = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
            device_model = URLEncoder.encode(device_model, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String androidId = InstaSaveAPP.androidId;

        suffix = String.format("device_id=%s&device_model=%s&brand=%s&version_sdk=%s&version=%s&lang=%s&app_version=%s&zone=%s&package=%s", androidId, device_model, brand, version_sdk, version_release, language, InstaSaveAPP.versionName, timezone, packageName);
    }

    protected String getURL(String url) {
        return url;
    }
}
