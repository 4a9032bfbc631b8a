/*
 * Runs the launch screen: after a fixed delay it shows either a privacy consent dialog, an opening
 * ad, a skip countdown or nothing, and then moves on to the main or login page. onCreate starts a
 * remote config request and, for a stored login, a user sync. Both report back through app state
 * and fields that process() reads when the 3-second delayed start fires. process() branches on the
 * audit flag, config freshness, the open-ads switch and the user's status. showOpenAppAds() loads
 * a splash ad and an interstitial and lets a 15-second timer choose which one to show. Each exit
 * path shown ends in jumpMainPage(), which routes by the current user and the destroyed-account
 * flag and finishes this activity.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.PasswordHasher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.ads.splash.SplashAD;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    /**
     * Label for the skip button; the %d receives the seconds left in the no-ad countdown.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Intent extra key read in onCreate; when the extra is absent, isStartApp keeps its default of
     * true.
     */
    public static final String START_APP = "start_app";
    public Handler mHandler = new Handler();
    /**
     * Cleared in onPause and set at the end of onResume, so next() is called only from a resume
     * with no pause since the previous resume.
     */
    public boolean canJump = false;
    private boolean needStartDemoList = true;
    private SplashAD splashAD;
    private ViewGroup container;
    private ViewGroup mainView;
    private InterstitialAD interstitialAD;

    private ImageView splashHolder;
    private int minSplashTimeWhenNoAD = 5000;
    /**
     * Set by the interstitial's load callback and the splash's exposure callback. Both are reset
     * at the start of each showOpenAppAds() and read by the 15-second ad timer to decide what to
     * show.
     */
    private boolean adsInterLoaded;
    private boolean adsOpenLoaded;
    private long fetchSplashADTime = 0;
    /**
     * Main-looper handler that carries the delayed start posted in onCreate; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean needShowAds = false;
    private boolean isStartApp = true;
    private TextView skipView;
    private long adsLoadTime;
    private Dialog dialog;
    private Dialog privacyDialog;
    /**
     * Set when the user sync reports a destroyed account and cleared when it reports success.
     * process() then shows ads without the free-user check, and jumpMainPage() sends the user to
     * login.
     */
    boolean  isDestroy=false;
    /**
     * These defaults are replaced in process() by values read from AppConfig.
     */
    boolean isAudit=true;
    boolean isLoadConfig=true;

    private void next() {
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Starting the config request here gives it until the delayed start to finish; if
        // AppConfig is still not fresh when process() runs, ads are skipped.
        loadRemteConfig();
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        if (getIntent() != null && getIntent().hasExtra(START_APP)) {
            isStartApp = getIntent().getBooleanExtra(START_APP, true);
        }

        container = (ViewGroup) this.findViewById(R.id.container);
        mainView = (ViewGroup) this.findViewById(R.id.mainView);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        String ver = PasswordHasher.a(this);
        tvAppVersion.setText("v" + ver);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaSaveAPP.log("click skip button");
                jumpMainPage();
            }
        });
        // A stored login with a non-zero user id restores the in-memory user when it is missing.
        // Any restore failure wipes the login data so the user ends up on login, and the sync
        // still runs afterwards either way.
        boolean login = InstaSaveAPP.getInstance().getPreferences().getBoolean("login", false);
        long userId = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);
        if (login && userId != 0) {
            if (InstaSaveAPP.currentUser == null) {
                try {
                    InstaSaveAPP.getInstance().restoreUser();
                } catch (Exception e) {
                    InstaSaveAPP.getInstance().clearLoginData();
                }
            }
            syncUser();
        }
        // Consent is checked only after 3 seconds. With "1" stored, the SDKs start and process()
        // runs at once; otherwise the consent dialog decides, and its accept button runs the same
        // two steps.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String agreePrivacy = InstaSaveAPP.getInstance().getStringPref("agree_privacy", "0");
                if ("1".equals(agreePrivacy)) {
                    InstaSaveAPP.getInstance().initSdks();
                    process();
                } else {
                    showPrivacyDialog();
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the delayed start posted on handler, so process() never runs after the
        // activity is gone, and stops the ad timer. Callbacks posted to mHandler are not removed
        // here.
        handler.removeCallbacksAndMessages(null);
        if (adsTimer != null) {
            adsTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_HOME) {
            // 不执行父类点击事件
            return true;
        }
        // 继续执行父类其他点击事件
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        // Page end and pause pair with the page start and resume reported in onResume.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result, granted or not, starts the ad sequence; grantResults is not
        // inspected here.
        showOpenAppAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.canJump) {
            this.next();
        }
        this.canJump = true;
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Saves the Android ID, then asks the identifier SDK for OAID, VAID and AAID. The callback
     * stores them in static fields of the app and in preferences, and stores nothing when no
     * supplier is given.
     */
    private void setOaid() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        InstaSaveAPP.getInstance().putPref("androidId", androidId);
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if (idSupplier == null) return;
                String oaid = idSupplier.getOAID();
                String vaid = idSupplier.getVAID();
                String aaid = idSupplier.getAAID();
                InstaSaveAPP.spareTextOne = oaid;
                InstaSaveAPP.spareTextTwo = aaid;
                InstaSaveAPP.spareTextThree = vaid;
                InstaSaveAPP.getInstance().putPref("oaid", oaid);
                InstaSaveAPP.getInstance().putPref("aaid", aaid);
                InstaSaveAPP.getInstance().putPref("vaid", vaid);
            }
        });
    }

    /**
     * Records the fetch time and builds the splash ad with its listener. If construction throws,
     * the error is only logged and the listener is never attached, so adsOpenLoaded cannot become
     * true and the timer falls through to jumpMainPage().
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashADListener adListener) {
        fetchSplashADTime = System.currentTimeMillis();
        try {
            splashAD = new SplashAD(activity, posId);
            splashAD.setSplashADListener(adListener);
        } catch (Throwable e) {
            e.printStackTrace();
            InstaSaveAPP.log(e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    public void process() {
        isAudit = AppConfig.config.isAudit();
        isLoadConfig = AppConfig.isConfigFresh();
        isAudit = AppConfig.config.isAudit();
        AppConfig.config.getOpenAdsType();
        InstaSaveAPP.log("isAudit " + isAudit + " isLoadConfig " + isLoadConfig + " isOpenAds " + AppConfig.config.isOpenAds());
        setOaid();
        // Ads are considered only when the app is not in audit mode, the config is fresh and open
        // ads are enabled; if any of these fails, the code goes straight to the next page.
        if (!isAudit && isLoadConfig && AppConfig.config.isOpenAds()) {
            // Free users and accounts the sync has flagged as destroyed get the ads. isDestroy is
            // set only if the sync response arrived before this delayed start ran.
            if (InstaSaveAPP.isFreeUser() || isDestroy) {
                needShowAds = true;
                showOpenAppAds();
            } else {
                skipView.setVisibility(View.VISIBLE);

                InstaSaveAPP.log("not show ads , skip it 6s");
                // Ticks arrive about once a second from 6000 ms, so the label usually reads 6, 5,
                // 4, 3, 2, 1 while remainingSeconds drops to 0, and the tick that reaches 0 calls
                // jumpMainPage(). onFinish calls it too, and that second call returns early
                // because the activity is already finishing.
                new CountDownTimer(6000, 1000) {
                    int remainingSeconds = 6;

                    @Override
                    public void onFinish() {
                        jumpMainPage();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        skipView.setText(String.format(SKIP_TEXT, remainingSeconds--));
                        if (remainingSeconds <= 0) {
                            jumpMainPage();
                        }
                    }
                }.start();
            }
        } else {
            InstaSaveAPP.log("skip ads : isAudit " + isAudit + " isLoadConfig " + isLoadConfig + " isOpenAds " + AppConfig.config.isOpenAds());
            jumpMainPage();
        }
    }

    /**
     * Loads the splash ad and the interstitial side by side and starts the timer that decides
     * between them. The load flags are reset so a repeated call, for instance from
     * onRequestPermissionsResult, starts from scratch; isShowedInter is not reset.
     */
    public void showOpenAppAds() {
        String posId = AdUtils.getConfigValue("splash_open");
        final String interAdsId = AdUtils.getConfigValue("splash_open_inter");
        InstaSaveAPP.log("ads posId " + posId + " interAdsId " + interAdsId);
        adsInterLoaded = false;
        adsOpenLoaded = false;
        adsLoadTime = 0;
        fetchSplashAD(this, container, skipView, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                jumpMainPage();
                InstaSaveAPP.log("onADDismissed");
            }

            @Override
            public void onADTick(long remindTime) {
                InstaSaveAPP.log("onADTick");
                // A remaining time at or below zero is handled like a dismissal.
                if (remindTime <= 0) {
                    jumpMainPage();
                }
            }

            @Override
            public void onADExposure() {
                // Exposure, not a load callback, is what marks the splash as available to the
                // timer's fallback.
                adsOpenLoaded = true;
                InstaSaveAPP.log("load ads splash_exposure");
                adsLoadTime = System.currentTimeMillis();
                MobclickAgent.onEvent(SplashActivity.this, "ad_open_splash_imp");
            }

            @Override
            public void onADClicked() {
                InstaSaveAPP.log("splash_clicked");
                MobclickAgent.onEvent(SplashActivity.this, "ad_inter_splash_click");
            }

            @Override
            public void onFailed(ADError error) {
                // A splash failure leaves at once, even while the interstitial is still loading;
                // later jumpMainPage() calls from the timer return early because the activity is
                // finishing.
                adsOpenLoaded = false;
                InstaSaveAPP.log("load ads onFailed " + error.toString());
                MobclickAgent.onEvent(SplashActivity.this, "ad_open_splash_imp_failed");
                jumpMainPage();
            }
        });
        // AdUtils builds the interstitial with this listener and the configured id; closing the ad
        // leads to the next page.
        interstitialAD = AdUtils.createInterstitialAdWithListener(this, new InterstitialADListener() {
            @Override
            public void onADLoaded() {
                adsInterLoaded = true;
                InstaSaveAPP.log("ad_open_inter_imp_ok");
                adsLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onFailed(ADError adError) {
                adsInterLoaded = false;
                InstaSaveAPP.log("onFailed " + adError.toString());
                MobclickAgent.onEvent(SplashActivity.this, "ad_open_inter_imp_failed");
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
                jumpMainPage();
            }
        }, interAdsId);

        // Polls once a second for 15 seconds. Example: with open-ads type "inter" and the
        // interstitial loaded at 4 s, the next tick hides the version label and loading bar, shows
        // the interstitial and sets isShowedInter. onFinish at 15 s then just jumps to the next
        // page, unless closing the ad already did.
        adsTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onFinish() {
                InstaSaveAPP.log("CountDownTimer  isShowedInter = " + isShowedInter);
                if (isShowedInter) {
                    jumpMainPage();
                    return;
                }
                // Past the isShowedInter check, the interstitial still shows if the type is
                // "inter" and it loaded. Otherwise the splash is shown in container if it was
                // exposed, and with neither the page moves on.
                boolean useInterAds = "inter".equals(AppConfig.config.getOpenAdsType());
                InstaSaveAPP.log("CountDownTimer  useInterAds = " + useInterAds);
                if (useInterAds && adsInterLoaded && interstitialAD != null) {
                    interstitialAD.showAD();
                    MobclickAgent.onEvent(SplashActivity.this, "ad_open_inter_imp_ok");
                    InstaSaveAPP.log("CountDownTimer  显示插页广告 ");
                } else {
                    if (adsOpenLoaded) {
                        splashAD.show(container);
                    } else {
                        jumpMainPage();
                    }
                    InstaSaveAPP.log("CountDownTimer  显示开屏广告 ");
                }
            }

            @Override
            public void onTick(long l) {
                // Any loaded interstitial, whichever ad type is configured, clears the version
                // text and loading bar and reveals the skip button.
                if (adsInterLoaded) {
                    beforeShowAds();
                }
                boolean useInterAds = "inter".equals(AppConfig.config.getOpenAdsType());
                if (useInterAds) {
                    // The interstitial shows once.
                    if (adsInterLoaded && !isShowedInter) {
                        isShowedInter = true;
                        interstitialAD.showAD();
                        MobclickAgent.onEvent(SplashActivity.this, "ad_open_inter_imp_ok");
                    }
                }
                InstaSaveAPP.log("CountDownTimer " + l);
            }
        }.start();
    }

    private boolean isShowedInter;
    private CountDownTimer adsTimer;

    /**
     * Hides the version label and loading bar and shows the skip button. Repeated calls on each
     * tick only reapply the same visibility.
     */
    private void beforeShowAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAppVersion.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                skipView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends whichever of the three stored tokens are non-empty; missing or empty ones are left out
     * of the map, and an empty map is still sent.
     */
    private void syncUser() {
        String deviceToken = InstaSaveAPP.getInstance().getStringPref("device_token", null);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(deviceToken))
            params.put("deviceToken", deviceToken);
        String mobToken = InstaSaveAPP.getInstance().getStringPref("mob_device_token", null);
        if (!TextUtils.isEmpty(mobToken))
            params.put("mobToken", mobToken);
        String pushToken = InstaSaveAPP.getInstance().getStringPref("mob_register_id", null);
        if (!TextUtils.isEmpty(pushToken))
            params.put("mobRegisterId", pushToken);
        ApiService.query(params, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> info) {
                InstaSaveAPP.log("ApiService  " + info);
                // On success the account is live again, so both the in-memory and stored
                // destroyed-account flags are cleared before the user info is saved.
                if (info.isOK()) {
                    isDestroy=false;
                    InstaSaveAPP.saveUserInfo(info.getData());
                    InstaSaveAPP.getInstance().removePref("destroy_account");
                } else if (info.isExpired()) {
                    // An expired session opens login and finishes this activity directly, without
                    // the delayed start; onDestroy then removes that pending start.
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (info.isDestroyAccount()) {
                    InstaSaveAPP.getInstance().putPref("destroy_account", "1");
                    isDestroy=true;
                }
            }

            @Override
            public void failed(Exception e) {
                InstaSaveAPP.log("ApiService  " + e);
            }

            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        });
    }

    /**
     * Wraps the page switch in runOnUiThread, so callers from ad callbacks and timers all switch
     * pages on the UI thread.
     */
    private void jumpMainPage() {
        SplashActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The next page opens once, whichever of the countdown, the skip button or an ad
                // comes first.
                if (isFinishing()) {
                    return;
                }
                Class clazz;
                if (InstaSaveAPP.currentUser != null) {
                    clazz = MainActivity.class;
                } else {
                    clazz = LoginActivity.class;
                }
                // The destroyed-account flag overrides a restored user, so such accounts land on
                // login.
                if (isDestroy) {  //注销了
                    clazz = LoginActivity.class;
                }
                Intent intent = new Intent(SplashActivity.this, clazz);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Uses blockDismiss true, so the dialog cannot be cancelled by back or an outside touch and
     * its buttons do not dismiss it themselves; that is why both listeners call
     * privacyDialog.dismiss(). Accept stores "1", reports the grant, starts the SDKs and runs
     * process(). Decline shows a notice and finishes without starting the SDKs.
     */
    private void showPrivacyDialog() {
        privacyDialog = showPrivacyDialog(SplashActivity.this, R.layout.dialog_privacy, getResources().getString(R.string.privacy_content), true, "同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                MobclickAgent.onEvent(SplashActivity.this, "splash_privacy_ok");
                UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                InstaSaveAPP.getInstance().putPref("agree_privacy", "1");
                InstaSaveAPP.getInstance().initSdks();
                process();
            }
        }, "不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SplashActivity.this, "您需要同意应用协议后，才能使用.", Toast.LENGTH_SHORT).show();
                privacyDialog.dismiss();
                MobclickAgent.onEvent(SplashActivity.this, "splash_privacy_dismiss");
                finish();
            }
        });
    }

    /**
     * Inflates layoutId, which must provide privacy_content, privacy_web_view, llCancel and llOk;
     * tvCancel is looked up with a null check. The title goes into privacy_content when it is
     * non-null, the web view loads a fixed privacy page, and a null listener2 hides the cancel
     * row. Returns the shown dialog, or null when show() throws.
     */
    public static Dialog showPrivacyDialog(Context context, int layoutId, String title, final boolean blockDismiss, String ok, final View.OnClickListener listener, String cancel, final View.OnClickListener listener2) {
        final Dialog dialog = new Dialog(context);
        View privacyDialogView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(privacyDialogView);
        Window window = dialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows; the MATCH_PARENT width stretches the dialog across the screen.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(0));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView privacy_content = privacyDialogView.findViewById(R.id.privacy_content);
        WebView privacy_web_view = privacyDialogView.findViewById(R.id.privacy_web_view);
        if (title != null) {
            privacy_content.setText(title);
        }

        String privacyUrl = "https://api.example/privacy.html";
        privacy_web_view.loadUrl(privacyUrl);
        TextView tvCancel = privacyDialogView.findViewById(R.id.tvCancel);
        if (listener2 != null) {
            privacyDialogView.findViewById(R.id.llCancel).setVisibility(View.VISIBLE);
            if (tvCancel != null)
                tvCancel.setVisibility(View.VISIBLE);
            privacyDialogView.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With blockDismiss false, each button dismisses the dialog before calling its
                    // listener; with true, the listener has to dismiss it.
                    if (!blockDismiss) {
                        dialog.dismiss();
                    }
                    if (listener2 != null)
                        listener2.onClick(v);
                }
            });
            if (cancel != null && tvCancel != null)
                tvCancel.setText(cancel);
        } else {
            privacyDialogView.findViewById(R.id.llCancel).setVisibility(View.GONE);
            if (tvCancel != null) {
                tvCancel.setVisibility(View.GONE);
            }
        }
        View llOk = privacyDialogView.findViewById(R.id.llOk);
        TextView tvOk = privacyDialogView.findViewById(R.id.tvOk);
        if (ok != null && tvOk != null) {
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.INVISIBLE);
            llOk.setVisibility(View.INVISIBLE);
        }
        llOk.setOnClickListener(listener);
        // A view holds one click listener, so this wrapper takes the place of the one set just
        // above; the caller's listener still runs from inside it.
        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blockDismiss) {
                    dialog.dismiss();
                }
                if (listener != null)
                    listener.onClick(v);
            }
        });
        Window win = dialog.getWindow();
        if (win != null)
            win.setGravity(Gravity.CENTER);
        // blockDismiss also decides whether the back key or an outside touch can cancel the
        // dialog.
        if (blockDismiss) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        // Any failure in show() is swallowed and reported to the caller as a null return.
        try {
            dialog.show();
            return dialog;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Builds the same dialog as showPrivacyDialog, with the text passed as message; the layout
     * requirements, button behavior and null return on a failed show are the same.
     */
    public static Dialog showDialog(Context context, int layoutId, String message, final boolean blockDismiss, String ok, final View.OnClickListener listener, String cancel, final View.OnClickListener listener2) {
        final Dialog dialog = new Dialog(context);
        View privacyDialogView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(privacyDialogView);
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(0));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView privacy_content = privacyDialogView.findViewById(R.id.privacy_content);
        WebView privacy_web_view = privacyDialogView.findViewById(R.id.privacy_web_view);
        if (message != null) {
            privacy_content.setText(message);
        }
        String privacyUrl = "https://api.example/privacy.html";
        privacy_web_view.loadUrl(privacyUrl);
        TextView tvCancel = (TextView) privacyDialogView.findViewById(R.id.tvCancel);
        if (listener2 != null) {
            privacyDialogView.findViewById(R.id.llCancel).setVisibility(View.VISIBLE);
            if (tvCancel != null)
                tvCancel.setVisibility(View.VISIBLE);
            privacyDialogView.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!blockDismiss) {
                        dialog.dismiss();
                    }
                    if (listener2 != null)
                        listener2.onClick(v);
                }
            });
            if (cancel != null && tvCancel != null)
                tvCancel.setText(cancel);
        } else {
            privacyDialogView.findViewById(R.id.llCancel).setVisibility(View.GONE);
            if (tvCancel != null) {
                tvCancel.setVisibility(View.GONE);
            }
        }
        View llOk = (View) privacyDialogView.findViewById(R.id.llOk);
        TextView tvOk = (TextView) privacyDialogView.findViewById(R.id.tvOk);
        if (ok != null && tvOk != null) {
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.INVISIBLE);
            llOk.setVisibility(View.INVISIBLE);
        }
        llOk.setOnClickListener(listener);
        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blockDismiss) {
                    dialog.dismiss();
                }
                if (listener != null)
                    listener.onClick(v);
            }
        });

        Window win = dialog.getWindow();
        if (win != null)
            win.setGravity(Gravity.CENTER);
        if (blockDismiss) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        try {
            dialog.show();
            return dialog;
        } catch (Throwable t) {
        }
        return null;
    }

    private ProgressBar loadingBar;
    private TextView tvAppVersion;
    /**
     * Requests config only when AppConfig says it is not fresh. The callbacks only log, so
     * process() learns the outcome through AppConfig.isConfigFresh() and AppConfig.config.
     */
    private void loadRemteConfig() {
        boolean isFresh = AppConfig.isConfigFresh();
        if (!isFresh) {
            InstaSaveAPP.getInstance().requestConfig(new ApiService.ApiCallback() {
                @Override
                public void success(Object msg) {
                    try {
                        InstaSaveAPP.log("load config ok " + msg);
                    } catch (Exception e) {
                        InstaSaveAPP.log(e.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {
                    try {
                        InstaSaveAPP.log("load config failed " + e.getMessage());
                    } catch (Exception t) {
                        InstaSaveAPP.log(t.getMessage());
                    }
                }
            });
        }
    }
}
