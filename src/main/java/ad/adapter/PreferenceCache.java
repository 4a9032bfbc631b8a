/*
 * Gives static access to one private SharedPreferences file named pocket_ad, opened lazily from
 * the app context on first use. Strings are written asynchronously with apply. getObject reads a
 * stored string and parses it as JSON with Gson.
 */
package ad.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PreferenceCache {
    private final SharedPreferences prefs;
    private static PreferenceCache sInstance = null;

    private PreferenceCache() {
        prefs = AppContext.getContext().getSharedPreferences("pocket_ad", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy creation: the lock is taken only while sInstance is still null, so later
     * calls skip it.
     */
    private static PreferenceCache getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceCache.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceCache();
                }
            }
        }
        return sInstance;
    }

    public static void putStringIfNotEmpty(String key, String value) {
        // Null and empty values are skipped, so an existing stored value is kept rather than
        // overwritten.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        putString(key, value);
    }

    public static void putString(String key, String value) {
        getInstance().prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string.
        return getStringWithDefault(key, "");
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        return getInstance().prefs.getString(key, defaultValue);
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        Gson gson = new Gson();
        String json = getString(key);
        T bean = null;
        // An empty or missing entry yields null without calling Gson.
        if (!TextUtils.isEmpty(json)) {
            bean = gson.fromJson(json, clazz);
        }
        return bean;
    }
}
