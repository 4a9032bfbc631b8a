/*
 * Holds process-wide app state in static fields and sets it up at startup. onCreate asks the
 * server for the remote config, opens the "setting" SharedPreferences, and loads package info and
 * the stored open id. It starts the ad, analytics, push and WeChat SDKs only when the stored
 * agree_privacy value is "1"; initSdks can be called again later and runs at most once. A user
 * fetched through ApiService is copied into a MediaItem that becomes currentUser and is stored as
 * JSON under user_json, which restoreUser reads back on a later start. Static callers reach the
 * preferences through getInstance, which stays null until onCreate assigns it.
 */
package com.daltavel.instasave.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetConfigResponse;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AdConfig;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.utils.MediaItem;
import com.daltavel.instasave.utils.PushManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.zh.pocket.PocketSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class InstaSaveAPP extends Application {
    public static String spareTextOne;  // 备用
    public static String spareTextTwo;  // 备用
    public static String spareTextThree;  // 备用

    public static String extraString;
    public static String versionName;
    public static String packageName;
    /**
     * Read from the openid preference in onCreate; null when that preference was never stored.
     */
    public static String openId;
    /**
     * Cached by loadAndroidId, which only runs from initSdks, so it stays null until the SDKs have
     * started.
     */
    public static String androidId;

    /**
     * Set by saveUserInfo and restoreUser and read by isFreeUser; null means no user is known.
     */
    public static MediaItem currentUser = null;

    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built, so refresh
        // layouts in the app get this header and footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The app's primary colour with white as the accent, applied to the layout the
                // header is created for.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                // 设置下拉刷新头部
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setDrawableSize(20.0F);

                // 设置上拉加载底部
                return footer;
            }
        });
    }

    /**
     * Assigned in onCreate; until then getInstance returns null, and callers that go through it,
     * such as saveUserInfo, cannot reach the preferences.
     */
    private static InstaSaveAPP instance = null;

    public static void log(String message) {
    }

    public static InstaSaveAPP getInstance() {
        return instance;
    }

    private SharedPreferences preferences;

    /**
     * Queries with an empty parameter map. A result that is not OK reaches the caller as
     * failed(null), so callers must accept a null exception; userCallback itself may be null.
     */
    public static void fetchUserInfo(ApiService.ApiCallback<GetUserResponse> userCallback) {
        HashMap<String, String> parameter = new HashMap<>();
        ApiService.ApiResponseCallback responseCallback = new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> result) {
                if (result.isOK()) {
                    GetUserResponse response = result.getData();
                    // Saved before the callback runs, so the callback already sees the new
                    // currentUser.
                    saveUserInfo(response);
                    if (userCallback != null) {
                        userCallback.success(response);
                    }
                } else {
                    if (userCallback != null) {
                        userCallback.failed(null);
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                if (userCallback != null) {
                    userCallback.failed(e);
                }
            }

            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        };
        ApiService.query(parameter, responseCallback);
    }

    public static void saveUserInfo(GetUserResponse response) {
        // Copies the response field by field into a fresh MediaItem, so currentUser holds only
        // these fields and the previous object is replaced, not updated.
        MediaItem user = new MediaItem();
        user.setId(response.getId());
        user.setOpenid(response.getOpenid());
        user.setNickname(response.getNickname());
        user.setAvatar(response.getAvatar());
        user.setVip(response.isVip());
        user.setType(response.getType());
        user.setCredits(response.getCredits());
        user.setExpired(response.getExpired());
        user.setForever(response.isForever());
        user.setTodayCount(response.getTodayCount());
        user.setDayFreeCount(response.getDayFreeCount());
        user.setAu(response.isAu());
        user.setShowUser(response.isShowUser());
        user.setMonthCount(response.getMonthCount());
        user.setMonthFreeCount(response.getMonthFreeCount());
        Gson gson = new Gson();
        String userString = gson.toJson(user, MediaItem.class);
        // Written under user_json, the key restoreUser reads; this needs onCreate to have run so
        // that getInstance and preferences are set.
        InstaSaveAPP.getInstance().putPref("user_json", userString);
        InstaSaveAPP.currentUser = user;
    }

    private void loadPackageInfo() {
        PackageManager pm = getPackageManager();
        try {
            String packageNames = getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageNames, 0);
            // If the package lookup throws, neither versionName nor packageName is assigned, so
            // both keep their previous values, null on a first start.
            versionName = packageInfo.versionName;
            packageName = getApplicationContext().getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * No stored user counts as free; otherwise the user is free only when neither the vip flag
     * nor the forever flag is set.
     */
    public static boolean isFreeUser() {
        // Read once into a local so the null check and the flag reads use the same object even if
        // currentUser is reassigned meanwhile.
        MediaItem item = currentUser;
        if (item == null) {
            return true;
        } else {
            return !item.isVip() && !item.isForever();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Relies on preferences, which onCreate assigns; calling this earlier throws a
     * NullPointerException.
     */
    public String getStringPref(String prefString, String defaultValue) {
        return preferences.getString(prefString, defaultValue);
    }

    public String getAppDeviceId() {
        String deviceId = androidId;
        // A non-blank cached Android ID wins; otherwise the stored deviceId preference is
        // returned, or null when it is absent.
        if (deviceId != null && deviceId.trim().length() > 0) {
            return deviceId;
        }
        return getStringPref("deviceId", null);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private boolean initialized = false;

    public void initSdks() {
        // The flag makes repeat calls do nothing, so onCreate and any later caller cannot
        // initialise the SDKs twice.
        if (initialized) {
            return;
        }
        initialized = true;
        // Run first so androidId is cached before the SDKs below start.
        loadAndroidId();
        PocketSdk.initSDK(this, "tencent", "YOUR_POCKET_APP_ID");
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "tencent"
                , UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
        // In the main process, push setup runs on a new thread so this method returns without
        // waiting for it; other processes run it inline.
        if (UMUtils.isMainProgress(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new PushManager().init(getApplicationContext());
                }
            }).start();
        } else {
            new PushManager().init(getApplicationContext());
        }
        // An initialisation failure is only printed; turnOnPush below is still called.
        try {
            PushClient.getInstance(getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                // Stored under device_token only when a registration id exists; an empty id leaves
                // any earlier token in place.
                if (!TextUtils.isEmpty(regId)) {
                    log("device token " + regId);
                    getInstance().putPref("device_token", regId);
                }
            }
        });
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Asks for the remote config; true when the config already in use is fresh.
     */
    public boolean fetchConfig() {
        requestConfig(null);
        return AppConfig.isConfigFresh();
    }

    public void requestConfig(ApiService.ApiCallback apiCallback) {
        // Used only in the log message; the request itself is the same either way.
        boolean auditMode = AppConfig.config.isAudit();
        log("get config is audit " + auditMode);
        ApiService.ApiResponseCallback responseCallback = new ApiService.ApiResponseCallback<Result<GetConfigResponse>>() {
            @Override
            public void success(Result<GetConfigResponse> getConfigResponseResult) {
                // Only an OK result with a non-null ads value counts as success; anything else
                // falls through to failed(null) below.
                if (getConfigResponseResult.isOK()) {
                    GetConfigResponse config = getConfigResponseResult.getData();
                    if (config.getAds() != null) {
                        // These fields are overwritten even when the server sends null for them,
                        // unlike products and config below.
                        AppConfig.adIds = config.getAds();
                        AppConfig.adPositions = config.getAdsProvider();
                        AppConfig.starPositions = config.getStarInterPosition();
                        AppConfig.starProfilePositions = config.getStarProfileInterPosition();
                        AppConfig.searchPositions = config.getSearchInterPosition();
                        AppConfig.explorePositions = config.getExploreInterPosition();
                        AppConfig.followingPositions = config.getFollowingInterPosition();

                        AppConfig.webPayment = config.isWebPayment();
                        AppConfig.flagF = config.isActionBuy();
                        AppConfig.payType = config.getBuyType();

                        AppConfig.flagE = config.isEmail();

                        // An empty or missing product list keeps the previous products.
                        if (config.getProducts() != null && config.getProducts().size() > 0) {
                            AppConfig.products = config.getProducts();
                        }

                        if (config.getConfig() != null) {
                            AppConfig.config = config.getConfig();
                            Gson gson = new Gson();
                            String json = gson.toJson(config.getConfig());
                            log("get config json  " + json);
                        }

                        // Marks when this config was applied, just before it is saved.
                        AppConfig.loadTime = System.currentTimeMillis();
                        AppConfig.saveConfig();
                        if (apiCallback != null) {
                            apiCallback.success(config);
                        }
                        // Returns so that a success does not also reach the failed(null) call
                        // below.
                        return;
                    }
                }
                if (apiCallback != null) {
                    apiCallback.failed(null);
                }
            }

            @Override
            public void failed(Exception e) {
                log(e.getMessage());
                // The caller is told first and the saved config is loaded afterwards; the catch
                // stops an exception from either, including one thrown by the caller's callback,
                // from escaping this response callback.
                try {
                    if (apiCallback != null) {
                        apiCallback.failed(e);
                    }
                    AppConfig.loadConfig();
                } catch (Throwable ignored) {

                }
            }

            @Override
            public Class getResponseType() {
                return GetConfigResponse.class;
            }
        };
        // The request goes to AdConfig.configUrl, and the callbacks above decide whether AppConfig
        // changes.
        ApiService.getConfig(AdConfig.configUrl, responseCallback);
    }

    /**
     * True when a current user is there afterwards.
     */
    public boolean restoreUser() {
        // An empty default means no saved user. A stored value that parses to null leaves
        // currentUser unchanged, so the result can still be true from an earlier user.
        String savedUser = getStringPref("user_json", "");
        if (!TextUtils.isEmpty(savedUser)) {
            Gson gson = new Gson();
            MediaItem localUser = gson.fromJson(savedUser, MediaItem.class);
            if (localUser != null) {
                InstaSaveAPP.currentUser = localUser;
            }
        }
        return currentUser != null;
    }

    public void clearLoginData() {
        // Sets login to false and removes the stored ids and profile fields in one synchronous
        // commit; user_json and currentUser are left as they are.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login", false);
        editor.remove("userid");
        editor.remove("sessionId");
        editor.remove("OPENID");
        editor.remove("avatar");
        editor.remove("nickname");
        editor.commit();
    }

    public void removePref(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public void removePrefs(String... keys) {
        // All removals share one editor and one commit; with no keys the commit changes nothing.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Only Boolean, String, Integer, Long, Float and string Set values are stored; any other type
     * writes nothing but still commits. A null value throws a NullPointerException.
     */
    public void putPref(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (key.equals("userid") && value instanceof String) {
            // print the call stack when a user id is stored as a string
            Thread.dumpStack();
        }
        Class<?> valueClass = value.getClass();
        // getClass on an autoboxed argument returns the boxed class, so passing true or 5 matches
        // Boolean.class or Integer.class.
        if (valueClass == Boolean.TYPE || valueClass == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (valueClass == String.class) {
            editor.putString(key, (String) value);
        } else if (valueClass == int.class || valueClass == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (valueClass == long.class || valueClass == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (valueClass == float.class || valueClass == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The config request starts before preferences and instance are assigned below. A non-OK
        // or ad-less response reaches this callback as failed with a null exception.
        requestConfig(new ApiService.ApiCallback() {
            @Override
            public void failed(Exception e) {
                log("load config failed  " + e);
            }

            @Override
            public void success(Object o) {
                log("load config ok  " + o);
            }
        });
        // Every preference helper in this class reads and writes this one private file.
        preferences = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
        try {
            // Any error from this library initialisation is printed and startup continues.
            JLibrary.InitEntry(getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only the exact string "1" counts as consent; a missing value defaults to "0".
        String agree = getStringPref("agree_privacy", "0");
        boolean privacyStatement = "1".equals(agree);
        instance = this;
        openId = getStringPref("openid", null);
        loadPackageInfo();
        // A VmPolicy built with no detect calls enables no VM checks and replaces whatever policy
        // was set before.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(vmPolicy);
        // The SDKs start here only when consent is already stored; otherwise initSdks must be
        // called later.
        if (privacyStatement && !initialized) {
            initSdks();
        }
    }

    @SuppressLint("HardwareIds")
    public String loadAndroidId() {
        // Looked up once per process and cached in the static field; it may stay null if the
        // system returns no value.
        if (androidId == null) {
            ContentResolver cr = this.getApplicationContext().getContentResolver();
            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public boolean isSignedInToday(String key) {
        // True when the value stored under key equals today's date as an eight-digit yyyyMMdd
        // string in the device's default time zone; a missing key reads as empty and never
        // matches.
        String timestamp = this.getStringPref(key, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        return today.equals(timestamp);
    }
}
