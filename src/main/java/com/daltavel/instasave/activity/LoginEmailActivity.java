/*
 * Signs a user in either by email and password or through a WeChat authorization round trip, then
 * stores the returned session in app preferences and opens MainActivity. The email path runs in
 * login(): it checks the input, disables the login icon, shows the spinner, posts the hashed
 * password through ApiService.login and restores the UI from the callback. The WeChat path is
 * split across calls: the wx_login click sets goWx and sends an auth request, and the next
 * onResume, if goWx is set and a wx_code preference exists, exchanges that code through
 * ApiService.signin. Both paths share the spinner and the login icon state kept by setEnableButton
 * and setDisableButton.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.DialogUtils;
import com.daltavel.instasave.utils.PasswordHasher;
import com.daltavel.instasave.utils.ResponseCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginEmailActivity extends BaseActivity {

    private EditText passwordInput;
    private EditText emailInput;
    /**
     * Agreement checkbox; it starts selected in onCreate, and its selected state is checked by the
     * login icon's click handler before login() may run.
     */
    private ImageView ivSelected;

    /**
     * The clickable login control whose enabled state and alpha are switched by setDisableButton
     * and setEnableButton.
     */
    private ImageView loginBtn;
    private Button loginButton;



    private ProgressBar loading;

    /**
     * Reached only after the agreement check in the login icon's listener; both fields must be
     * non-empty, otherwise a toast is shown and no request is sent.
     */
    private void login(){

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        if(TextUtils.isEmpty(email)||TextUtils.isEmpty(password)){
            Toast.makeText(this,"邮箱或者密码 输入无效",Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling the icon before the request blocks a second submission until one of the
        // callbacks re-enables it.
        setDisableButton();
        loading.setVisibility(View.VISIBLE);

        Map<String,String> formParams = new HashMap<>();
        formParams.put("email",email);
        // Only the value returned by PasswordHasher.hash goes into the form; the typed password
        // itself is not put in the request map.
        formParams.put("password", PasswordHasher.hash(password));

        ApiService.login(formParams, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> result) {

                // View updates are posted with runOnUiThread, and the icon and spinner are
                // restored first so that every outcome below leaves the form usable again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEnableButton();
                        loading.setVisibility(View.INVISIBLE);


                        Gson gson = new Gson();
                        String json = gson.toJson(result);

                        if(result.isOK()){
                            GetUserResponse user = result.getData();
                            long userid = user.getUserid();
                            // An OK result whose userid is zero or less falls through with no
                            // toast and no navigation.
                            if(userid>0){
                                String sessionId = user.getSessionId();


                                // 保存用户
                                InstaSaveAPP.saveUserInfo(user);

                                // These keys are read back elsewhere; for example the email stored
                                // here is what onCreate prefills into the email field on the next
                                // visit.
                                InstaSaveAPP.getInstance().putPref("login",true);
                                InstaSaveAPP.getInstance().putPref("sessionId",sessionId);
                                InstaSaveAPP.getInstance().putPref("userid",userid);
                                InstaSaveAPP.getInstance().putPref("email",email);

                                Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish removes this screen from the back stack, so Back from
                                // MainActivity does not return to the login form.
                                finish();
                            }
                        }else{

                            // ResponseCode.ACCOUNT_WRONG gets its own message; any other non-OK
                            // status shows the generic failure toast.
                            int status = result.getStatus();
                            // 账号不存在，或者密码错误
                            if(status == ResponseCode.ACCOUNT_WRONG.getCode()){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginEmailActivity.this,"账号不存在，或者账号密码错误",Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginEmailActivity.this,"登入失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });

            }

            @Override
            public void failed(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEnableButton();
                        Toast.makeText(LoginEmailActivity.this,"登入失败",Toast.LENGTH_SHORT).show();
                        loading.setVisibility(View.INVISIBLE);

                    }
                });

            }

            // Supplies GetUserResponse.class to ApiService as the response type for this call.
            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_email);

        loading = findViewById(R.id.loading);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);

        ivSelected = findViewById(R.id.iv_selected);

        // Toggling the checkbox flips its selected state and re-enables the login icon in either
        // direction; consent is enforced only when the icon is clicked.
        ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSelected.setSelected(!ivSelected.isSelected());
                setEnableButton();
            }
        });
        ivSelected.setSelected(true);

        TextView tvLoginHelp = findViewById(R.id.tv_login_help);
        tvLoginHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.app-server.example/faq.html")));
            }
        });


        loginBtn = findViewById(R.id.login);

        // The registered IWXAPI instance is kept in a field and reused by the wx_login click
        // handler below.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        ImageView wxLogin = findViewById(R.id.wx_login);
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goWx marks that an auth round trip was started from this screen, so onResume
                // acts on a stored wx_code only after this click.
                goWx = true;
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // state 带上精确到秒的时间戳
                req.state = "instasave_" + System.currentTimeMillis()/1000;
                // The request's state ends with whole seconds since the epoch: at 1700000000123 ms
                // it is instasave_1700000000.
                iwxapi.sendReq(req);
            }
        });

        TextView registerBtn = findViewById(R.id.register);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginEmailActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        // When AppConfig.flagE is false the register entry is removed from the layout entirely,
        // not just disabled.
        if(!AppConfig.flagE){
            registerBtn.setVisibility(View.GONE);
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox must be selected; otherwise a toast asks the user to
                // accept the terms and login() is not called.
                if(!ivSelected.isSelected()){
                    DialogUtils.showToast(LoginEmailActivity.this,"请同意服务使用协议 和 隐私协议。");
                    return;
                }

                login();
            }
        });

        TextView privacyBtn = findViewById(R.id.privacy);

        TextView serviceBtn = findViewById(R.id.service);
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.app-server.example/service.html")));
            }
        });

        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.app-server.example/privacy.html")));
            }
        });

        // The icon starts disabled; it is re-enabled by the focus listener when the email contains
        // an @, by toggling the checkbox, or when a request finishes.
        setDisableButton();
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String email = emailInput.getText().toString();
                // Only the presence of @ is checked, and only when the field gains or loses focus,
                // so typing alone does not change the button state.
                if(email.contains("@")){
                    setEnableButton();
                }else{
                    setDisableButton();
                }
            }
        });


        // Prefills the email saved by the last successful email login, or an empty string when
        // none is stored.
        String email = InstaSaveAPP.getInstance().getStringPref("email","");
        emailInput.setText(email);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is paired: onPageEnd here matches onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("LoginEmailScreen");
        MobclickAgent.onPause(this);
    }


    private IWXAPI iwxapi;

    /**
     * Package-private flag set by the wx_login click and cleared in onResume just before the
     * signin request.
     */
    boolean goWx = false;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginEmailScreen");
        MobclickAgent.onResume(this);

        String code = InstaSaveAPP.getInstance().getStringPref("wx_code", null);
        // Both conditions are needed: a stored code without a WeChat click from this screen does
        // not trigger signin, and a click with no stored code does nothing yet.
        if (goWx && !TextUtils.isEmpty(code)) {
            loading.setVisibility(View.VISIBLE);

            // Clearing goWx before the request keeps a later onResume from sending the same code
            // again while the call is in flight.
            goWx = false;
            // Stored user_json, userid and email are removed before signin, so a failed WeChat
            // login leaves no earlier account in those keys and the email prefill is empty
            // afterwards.
            InstaSaveAPP.getInstance().removePrefs("user_json","userid","email");

            Map<String, String> stringStringMap = new HashMap<>();

            stringStringMap.put("code", code);
            stringStringMap.put("loginType", "2");
            ApiService.signin(stringStringMap, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
                @Override
                public void success(Result<GetUserResponse> result) {
                    // Unlike login(), this callback writes preferences before switching threads
                    // and posts only the view work to runOnUiThread.
                    if (result.isOK()) {
                        GetUserResponse data = result.getData();
                        long userid = data.getUserid();


                        if (userid > 0) {
                            String sessionId = data.getSessionId();

                            // 保存用户
                            InstaSaveAPP.saveUserInfo(data);

                            InstaSaveAPP.getInstance().putPref("login", true);
                            InstaSaveAPP.getInstance().putPref("sessionId", sessionId);
                            InstaSaveAPP.getInstance().putPref("userid", userid);
                            // The WeChat path also stores openid, nickname and avatar, which the
                            // email path does not.
                            InstaSaveAPP.getInstance().putPref("OPENID", data.getOpenid());
                            InstaSaveAPP.getInstance().putPref("nickname", data.getNickname());
                            InstaSaveAPP.getInstance().putPref("avatar", data.getAvatar());


                            // 重置code
                            InstaSaveAPP.getInstance().removePref("wx_code");

                            runOnUiThread(new Runnable() {
                                public void run() {


                                    loading.setVisibility(View.INVISIBLE);

                                    Intent intent = new Intent(LoginEmailActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            // Returning here skips the fallback below, which only hides the
                            // spinner for a non-OK result or a userid of zero or less; wx_code is
                            // removed on success and in failed(), but stays stored on that
                            // fallback path.
                            return;

                        }

                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.INVISIBLE);

                        }
                    });

                }

                // A failed call also removes wx_code, so the same code is not offered to signin
                // again.
                @Override
                public void failed(Exception e) {

                    // 重置code
                    InstaSaveAPP.getInstance().removePref("wx_code");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.INVISIBLE);
                            Toast.makeText(LoginEmailActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Clickable and enabled are both cleared so the listener cannot fire, and half alpha shows the
     * disabled state.
     */
    public void setDisableButton(){
        loginBtn.setClickable(false);
        loginBtn.setEnabled(false);
        loginBtn.setAlpha(0.5f);
    }

    public void setEnableButton(){
        loginBtn.setClickable(true);
        loginBtn.setEnabled(true);
        loginBtn.setAlpha(1.0f);
    }
}
