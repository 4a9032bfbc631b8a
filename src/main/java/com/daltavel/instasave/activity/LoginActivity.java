/*
 * Login screen that offers sign-in through the WX SDK or, when a config flag allows, by email, and
 * checks for a required app upgrade as soon as its layout is set. onCreate runs initUI, which lays
 * out the view, starts the upgrade check and wires the buttons; the WX button sends an
 * authorization request and sets goWx. When the activity resumes afterwards, onResume turns the
 * stored wx_code into a sign-in call, saves the returned session into preferences and opens
 * MainActivity. Back presses go through a double-press exit, and analytics page and event calls
 * track the screen and the login outcomes.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUpgradeResponse;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.DialogUtils;
import com.daltavel.instasave.utils.ResponseCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * Set only when this activity sends an auth request; onResume checks it so a stored code is
     * exchanged only after returning from that request, and clears it before signing in so a later
     * resume does not resend.
     */
    boolean goWx = false;
    private IWXAPI iwxapi;
    /**
     * Holds the forced upgrade dialog once checkUpgrade has shown it.
     */
    private Dialog dialog;
    private ProgressBar loading;
    /**
     * Version string from the upgrade response, stored when the server reports the app as
     * outdated.
     */
    private String newVersion;
    /**
     * Acts as the agreement checkbox; its selected state gates the WX login button.
     */
    private ImageView ivSelected;
    private Dialog privacyDialog;
    private TextView tvEmailLogin;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always take the hint branch.
     */
    private long clickTime = 0;

    /**
     * Two-step exit: a back press more than 2000 ms after the last hint shows the hint and
     * restarts the timer, while a press inside that window opens ExitActivity and finishes. For
     * example, with the hint at t=10000, a press at 11500 gives 1500 and the app exits; a press at
     * 12500 gives 2500 and only shows the hint again.
     */
    private void exit() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(LoginActivity.this, R.string.press_again_exit_app,
                    Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            startActivity(new Intent(this, ExitActivity.class));
            finish();
        }
    }

    /**
     * Sets the layout and wires every control; besides onCreate it is also called from the privacy
     * dialog's accept handler, which replaces the layout and runs the upgrade check again.
     */
    private void initUI() {
        setContentView(R.layout.activity_login);
        loading = findViewById(R.id.b_loading);

        // Started right after the layout is set, so a forced-upgrade dialog can appear over the
        // login screen before any button is used.
        checkUpgrade();

        ivSelected = findViewById(R.id.iv_selected);
        ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSelected.setSelected(!ivSelected.isSelected());
            }
        });
        // The agreement starts accepted; tapping the view toggles it.
        ivSelected.setSelected(true);

        findViewById(R.id.tv_login_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.service.example/faq.html")));
            }
        });
        tvEmailLogin = findViewById(R.id.tv_login_email);
        // AppConfig.enabled decides whether email login is offered at all; when false the entry is
        // GONE and takes no space.
        if (AppConfig.enabled) {
            tvEmailLogin.setVisibility(View.VISIBLE);
        } else {
            tvEmailLogin.setVisibility(View.GONE);
        }

        // The API object is registered with the app id before any sendReq call hands a request to
        // the SDK.
        iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        iwxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        findViewById(R.id.iv_login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the checkbox is cleared, login is refused with a toast asking the user to
                // accept the service and privacy agreements.
                if (!ivSelected.isSelected()) {
                    DialogUtils.showToast(LoginActivity.this,
                            "请同意服务使用协议 和 隐私协议。");
                    return;
                }
                goWx = true;
                final SendAuth.Req req = new SendAuth.Req();
                /**授权读取用户信息 */
                req.scope = "snsapi_userinfo";
                // Tags the request with the current epoch time in whole seconds, so 1234567 ms
                // becomes "instasave_1234".
                req.state = "instasave_" + (System.currentTimeMillis() / 1000);
                iwxapi.sendReq(req);

            }
        });
        tvEmailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginEmailActivity.class);
                startActivity(intent);
            }
        });

        TextView tvPrivacy = findViewById(R.id.tv_login_privacy);
        findViewById(R.id.tv_login_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.service.example/service.html")));
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.service.example/privacy.html")));
            }
        });
    }

    /**
     * Builds and shows a dialog from dialogLayout with a WebView showing the privacy page, an
     * optional title, an OK button and an optional No button, and returns it, or null if show
     * throws. With forced true the dialog cannot be cancelled and neither button dismisses it, so
     * the listeners must close it themselves.
     */
    public static Dialog showPrivacyDialog(Context context, int dialogLayout, String title, boolean forced,
                                           String ok, View.OnClickListener okListener,
                                           String no, View.OnClickListener noListener) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(dialogLayout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window background, then stretches the window to full width with content
            // height and centers it further down.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        WebView wPrivacy = view.findViewById(R.id.w_privacy);
        if (title != null) {
            tvTitle.setText(title);
        }
        wPrivacy.loadUrl("https://docs.service.example/privacy.html");
        TextView tvNo = view.findViewById(R.id.tv_no);
        // The No button and its label are shown only when a listener is given; otherwise both are
        // hidden with GONE.
        if (noListener != null) {
            view.findViewById(R.id.b_no).setVisibility(View.VISIBLE);
            if (tvNo != null) {
                tvNo.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.b_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!forced) {
                        dialog.dismiss();
                    }
                    if (noListener != null) {
                        noListener.onClick(v);
                    }
                }
            });
            if (no != null && tvNo != null) {
                tvNo.setText(no);
            }
        } else {
            view.findViewById(R.id.b_no).setVisibility(View.GONE);
            if (tvNo != null) {
                tvNo.setVisibility(View.GONE);
            }
        }
        TextView tvOk;
        View b = view.findViewById(R.id.b_ok);
        // Without OK text the OK label and button become INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (ok != null && ((tvOk = view.findViewById(R.id.tv_ok)) != null)) {
            tvOk.setText(ok);
        } else {
            TextView t = view.findViewById(R.id.tv_ok);
            t.setVisibility(View.INVISIBLE);
            b.setVisibility(View.INVISIBLE);
        }
        b.setOnClickListener(okListener);
        // Each button dismisses first when not forced, then calls the caller's listener if one was
        // passed.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forced) {
                    dialog.dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (!forced) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        // A Throwable from show yields null instead of crashing, so callers must allow a null
        // result.
        try {
            dialog.show();
            return dialog;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Shows the privacy dialog in forced mode, so each listener dismisses privacyDialog itself.
     * Accepting builds the login UI, reports the grant to the analytics SDK and records first_open
     * as "1"; declining finishes the activity.
     */
    private void showPrivacyDialog() {
        privacyDialog = showPrivacyDialog(LoginActivity.this,
                R.layout.dialog_privacy,
                getResources().getString(R.string.accessory_policy_tips),
                true,
                "同意",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                        initUI();
                        MobclickAgent.onEvent(LoginActivity.this, "splash_privacy_ok");
                        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                        InstaSaveAPP.getInstance().putPref("first_open", "1");
                    }
                },
                "不同意",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                        MobclickAgent.onEvent(LoginActivity.this, "splash_privacy_dismiss");
                        finish();
                    }
                });
    }

    /**
     * Asks the server for upgrade info; only a status equal to ResponseCode.AppVersionOld with
     * non-null data is acted on, and only a must-upgrade answer shows a dialog.
     */
    public void checkUpgrade() {
        ApiService.upgrade(null, new ApiService.ApiResponseCallback<Result<GetUpgradeResponse>>() {
            @Override
            public void success(Result<GetUpgradeResponse> response) {
                if (response.getStatus() == ResponseCode.AppVersionOld.getCode()) {
                    GetUpgradeResponse data = response.getData();
                    if (data == null) {
                        return;
                    }
                    newVersion = data.getVersion();
                    boolean mustUpgrade = data.isMustUpgrade();
                    final String marketUrl = data.getMarketURL();
                    if (mustUpgrade) {
                        // The dialog is built inside runOnUiThread so it is created on the main
                        // thread whichever thread delivers the callback; it is shown forced, so it
                        // cannot be cancelled and its button leaves it open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String upgradeTitle = data.getUpgradeTitle();
                                String upgradeContent = data.getUpgradeContent();
                                String upgradeButton = data.getUpgradeButton();
                                String version = data.getVersion();
                                final String apkVersionUrl = data.getVersionURL();
                                dialog = BaseFragment.showDialog(LoginActivity.this,
                                        R.layout.dialog_upgrade,
                                        upgradeTitle,
                                        upgradeContent,
                                        true,
                                        upgradeButton,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The market link is used only when the server sent
                                                // one and Build.BRAND matches the checked brand;
                                                // every other case opens the version download URL.
                                                if (!TextUtils.isEmpty(marketUrl) && "vivo".equals(Build.BRAND)) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                                                } else {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkVersionUrl)));
                                                }
                                            }
                                        },
                                        null,
                                        null
                                );
                            }
                        });
                    }
                }
            }

            // A failed check is ignored with no retry, and the login screen stays usable.
            @Override
            public void failed(Exception e) {

            }

            @Override
            public Class getResponseType() {
                return GetUpgradeResponse.class;
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化页面组件
        initUI();
    }

    /**
     * The back key is routed through onBackPressed and consumed by returning true, so the
     * double-press exit replaces the default back handling; other keys fall through to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onBackPressed();
            }
            return true;
            default:
                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Page end and onPause pair with the page start and onResume calls in onResume for the
     * analytics session.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginScreen");
        MobclickAgent.onResume(this);
        // The code is read from the wx_code preference; sign-in runs only if this activity sent
        // the auth request and that code is non-empty, so ordinary resumes do nothing beyond
        // analytics.
        final String wxCode = InstaSaveAPP.getInstance().getStringPref("wx_code", null);
        if (goWx && !TextUtils.isEmpty(wxCode)) {
            loading.setVisibility(View.VISIBLE);
            goWx = false;
            // Old user_json, userid and email entries are cleared before the call, so after a
            // failed sign-in none of them remain.
            InstaSaveAPP.getInstance().removePrefs("user_json", "userid", "email");
            Map<String, String> params = new HashMap<>();
            params.put("code", wxCode);
            params.put("loginType", "2");
            ApiService.signin(params, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
                @Override
                public void success(Result<GetUserResponse> response) {
                    // Success needs both an OK result and a userid above 0; then the session, ids
                    // and profile fields are saved, wx_code is removed so it is not exchanged
                    // twice, and MainActivity replaces this screen.
                    if (response.isOK()) {//成功
                        MobclickAgent.onEvent(LoginActivity.this, "login_wx_success");
                        GetUserResponse data = response.getData();
                        long userId = data.getUserid();
                        if (userId > 0) {
                            String sessionId = data.getSessionId();
                            InstaSaveAPP.saveUserInfo(data);
                            InstaSaveAPP.getInstance().putPref("login", true);
                            InstaSaveAPP.getInstance().putPref("sessionId", sessionId);
                            InstaSaveAPP.getInstance().putPref("userid", userId);
                            InstaSaveAPP.getInstance().putPref("OPENID", data.getOpenid());
                            InstaSaveAPP.getInstance().putPref("nickname", data.getNickname());
                            InstaSaveAPP.getInstance().putPref("avatar", data.getAvatar());
                            InstaSaveAPP.getInstance().removePref("wx_code");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.setVisibility(View.INVISIBLE);
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            return;
                        }
                    }
                    // Any other answer, including a userid of 0 or below, ends here: the spinner
                    // is hidden and a toast shows the code and the server status, while wx_code
                    // stays stored.
                    MobclickAgent.onEvent(LoginActivity.this, "login_wx_failed_2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.INVISIBLE);
                            DialogUtils.showToast(LoginActivity.this, "登录失败 " + wxCode + " 错误码 " + response.getStatus());
                        }
                    });
                }

                // On a request exception wx_code is removed, the spinner is hidden, and an alert
                // offers FeedbackActivity or closing.
                @Override
                public void failed(Exception e) {
                    MobclickAgent.onEvent(LoginActivity.this, "login_failed");
                    InstaSaveAPP.getInstance().removePref("wx_code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.INVISIBLE);
                            final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
                            dialog.setIcon(R.mipmap.ic_launcher);
                            dialog.setTitle("失败");
                            dialog.setMessage("登录失败 " + wxCode + "\n可以晚些时候再试，如果老是失败，可以联系开发者反馈");
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "联系客服反馈", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(LoginActivity.this, FeedbackActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // The positive button's color is set only after show, because
                            // AlertDialog.getButton returns the button only once the dialog has
                            // been shown.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
                        }
                    });
                }

                @Override
                public Class getResponseType() {
                    return GetUserResponse.class;
                }
            });
        }
    }
}
