/*
 * Launch screen that sends the user to login when no logged-in account is stored. Otherwise it
 * restores the user, may load an interstitial ad, and after a one-second delay refreshes the user
 * from the server. Every path ends in login or in jumpMainPage, which picks the next page from the
 * static current user. The needShowAds flag is set in onCreate before loadAds and sync read it.
 * loadAds is set by the ad callback, and displayAds and showTime are set by the countdown that
 * showAD starts.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.DateFormatter;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.ResponseCode;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

import java.util.HashMap;
import java.util.Map;

public class SplashInterActivity extends BaseActivity {

    /**
     * Handler bound to the main thread, used for the delayed login jump and for sync, so onDestroy
     * can clear both pending tasks at once.
     */
    public Handler mHandler = new Handler();
    /**
     * Set true in onCreate only before loadAds and sync run, so both see the final choice.
     */
    private boolean needShowAds = false;
    private InterstitialAD iad;
    /**
     * Set once the ad is shown, so later ticks or onFinish don't show it again.
     */
    private boolean displayAds;
    /**
     * elapsedRealtime at the moment the ad is shown, read by the five-second check in onFinish.
     */
    private long showTime;
    /**
     * True only after onADLoaded; until then the countdown treats the ad as absent.
     */
    private boolean loadAds;

    /**
     * Posts to the UI thread, so callers from ad, network or timer callbacks can all use it.
     */
    private void jumpMainPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The next page opens once, whichever timer or callback comes first.
                if (isFinishing()) {
                    return;
                }
                // Reads currentUser at run time, so a user saved by sync just before is the one
                // checked.
                Intent intent1;
                if (InstaSaveAPP.currentUser != null) {
                    intent1 = new Intent(SplashInterActivity.this, MainActivity.class);
                } else {
                    intent1 = new Intent(SplashInterActivity.this, LoginActivity.class);
                }
                startActivity(intent1);
                finish();
            }
        });
    }

    /**
     * The placement id comes from the config key "splash_open_inter". Loading is asynchronous, and
     * only onADLoaded and onADClicked act. Close and failure do nothing, leaving the countdown
     * from showAD, or sync, to move on.
     */
    private void loadAds() {
        iad = AdUtils.createInterstitialAd(this, AdUtils.getConfigValue("splash_open_inter"));
        iad.setInterstitialADListener(new InterstitialADListener() {
            @Override
            public void onADLoaded() {
                loadAds = true;
                // One of the two routes into showAD; sync can reach it too, and each call starts
                // its own countdown.
                showAD();
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                MobclickAgent.onEvent(SplashInterActivity.this, "ad_inter_splash_click");
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onFailed(ADError adError) {

            }

            @Override
            public void onSuccess() {

            }
        });
        iad.load();

    }

    /**
     * The Android ID is stored in preferences at once. OAID, VAID and AAID arrive later through
     * the listener, which writes them to the static spare fields and to preferences. When the
     * supplier is null, none of the three is stored.
     */
    private void setOaid() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        InstaSaveAPP.getInstance().putPref("androidId", androidId);
        IIdentifierListener listener = new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                if (_supplier == null) {
                    return;
                }
                String oaid = _supplier.getOAID();
                String vaid = _supplier.getVAID();
                String aaid = _supplier.getAAID();
                StringBuilder builder = new StringBuilder();
                builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
                builder.append("OAID: ").append(oaid).append("\n");
                builder.append("VAID: ").append(vaid).append("\n");
                builder.append("AAID: ").append(aaid).append("\n");
                String idsText = builder.toString();
                InstaSaveAPP.spareTextOne = oaid;
                InstaSaveAPP.spareTextTwo = aaid;
                InstaSaveAPP.spareTextThree = vaid;
                InstaSaveAPP.getInstance().putPref("oaid", oaid);
                InstaSaveAPP.getInstance().putPref("aaid", aaid);
                InstaSaveAPP.getInstance().putPref("vaid", vaid);
            }
        };

        // onCreate does not wait for the listener, so the identifiers may be saved after the rest
        // of the splash has started.
        MdidSdkHelper.InitSdk(this, true, listener);
    }

    private void showAD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 30000 ms total with a 2000 ms interval, so a tick comes about every two seconds.
                // Example: ad loaded, the first tick shows it at about 0 s and records showTime.
                // At 30 s onFinish finds about 30000 ms elapsed, more than 5000, and leaves.
                new CountDownTimer(30000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!displayAds && iad != null && loadAds) {
                            displayAds = true;
                            showTime = SystemClock.elapsedRealtime();
                            MobclickAgent.onEvent(SplashInterActivity.this, "ad_inter_splash_imp");
                            // Today's date under "open_splash" is the key onCreate passes to
                            // isSignedInToday, which can suppress the ad on a later launch.
                            InstaSaveAPP.getInstance().putPref("open_splash", DateFormatter.formatDate("yyyyMMdd"));
                            iad.showAD();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No ad loaded within the 30 seconds, so the splash goes on without one.
                        if (iad == null || !loadAds) {
                            jumpMainPage();
                            return;
                        }
                        // The ad loaded but no tick showed it: show it now and return without
                        // leaving.
                        if (!displayAds) {
                            displayAds = true;
                            showTime = SystemClock.elapsedRealtime();
                            InstaSaveAPP.getInstance().putPref("open_splash", DateFormatter.formatDate("yyyyMMdd"));
                            iad.showAD();
                            return;
                        }
                        // Leave the splash once the ad has been visible for more than 5 seconds
                        if (SystemClock.elapsedRealtime() - showTime > 5000) {
                            jumpMainPage();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * After a 1000 ms delay, queries the server with the stored device token. An OK result saves
     * the user first, then shows the ad or leaves. LOGIN_EXPIRED goes straight to login without
     * any ad.
     */
    private void sync() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String deviceToken = InstaSaveAPP.getInstance().getStringPref("device_token", null);
                Map<String, String> params = new HashMap<>();
                // A missing or empty token sends the query with no parameters.
                if (!TextUtils.isEmpty(deviceToken)) {
                    params.put("deviceToken", deviceToken);
                }
                ApiService.query(params, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {

                    @Override
                    public void success(Result<GetUserResponse> result) {
                        if (result.isOK()) {
                            InstaSaveAPP.saveUserInfo(result.getData());
                            if (needShowAds) {
                                showAD();
                            } else {
                                jumpMainPage();
                            }
                        } else if (result.getStatus() == ResponseCode.LOGIN_EXPIRED.getCode()) {
                            // Bypasses jumpMainPage, so login opens even if a stored user is in
                            // memory.
                            Intent intent = new Intent(SplashInterActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (needShowAds) {
                            // Any other answer goes on with the stored user, as a failure does.
                            showAD();
                        } else {
                            jumpMainPage();
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        if (needShowAds) {
                            showAD();
                        } else {
                            jumpMainPage();
                        }
                    }

                    @Override
                    public Class getResponseType() {
                        return GetUserResponse.class;
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_inter);
        setOaid();
        boolean logined = InstaSaveAPP.getInstance().getPreferences().getBoolean("login", false);
        final String email = InstaSaveAPP.getInstance().getStringPref("email", "");
        final String openId = InstaSaveAPP.getInstance().getStringPref("OPENID", "");
        long userid = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);
        // Config is only fetched when AppConfig reports it is not fresh.
        if (!AppConfig.isConfigFresh()) {
            InstaSaveAPP.getInstance().fetchConfig();
        }

        // Read before branching; it reflects whether an ad was already recorded today under
        // "open_splash".
        final boolean toDay = InstaSaveAPP.getInstance().isSignedInToday("open_splash");

        // A missing login flag or a zero user id sends the user to login after three seconds, with
        // no ad and no sync.
        if (!logined || userid == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashInterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        } else {
            // Fills currentUser from stored data if it is not set yet, because the VIP check below
            // reads it.
            if (InstaSaveAPP.currentUser == null) {
                InstaSaveAPP.getInstance().restoreUser();
            }
            // Ads are shown only to non-VIP users, at most once per day
            if (!InstaSaveAPP.currentUser.isVip() && !toDay) {
                needShowAds = true;
            }
            if (needShowAds) {
                // The ad loads while sync waits its one-second delay, so either may finish first.
                loadAds();
            }
            sync();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left early starts nothing later.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "SplashScreen" page that onResume starts, keeping the analytics calls paired.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

}
