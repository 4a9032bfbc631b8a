package com.daltavel.instasave.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltavel.instasave.api.ApiService;

import java.util.Map;
import java.util.TreeMap;

/**
 * Hashes passwords before they are sent, signs request parameters and reads the app's version.
 */
public class PasswordHasher {

    public static String hash(String password) {
        return CryptoUtils.md5(password);
    }

    /**
     * The signature of the parameters: "key=value" pairs in key order, empty values left out (the
     * form body leaves them out too), joined by "&" and digested by the native ApiService.sign.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so the signature doesn't depend on the caller's map order.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Null and "" values are skipped, matching the form body.
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // "&" goes only between pairs: {b=2, a=1, c=""} becomes "a=1&b=2".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return ApiService.sign(sb.toString());
    }

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
