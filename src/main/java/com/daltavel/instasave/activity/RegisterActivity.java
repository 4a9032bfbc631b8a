/*
 * Collects an email and two password entries, checks them locally, and posts a registration
 * request whose password field goes through PasswordHasher.hash before sending. The register
 * button starts disabled in onCreate and is enabled only when the email field's focus changes
 * while its text contains '@'; clicks route through onClick to registerUser. Both ApiService
 * callbacks post their view changes back with runOnUiThread, and a successful reply with a
 * positive user id shows a dialog whose button finishes the activity. Analytics page tracking is
 * paired between onResume and onPause.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.utils.PasswordHasher;
import com.daltavel.instasave.utils.ResponseCode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText password2Input;
    private ProgressBar loading;
    /**
     * Toggled only by setDisableButton and setEnableButton; it must be assigned in onCreate before
     * setDisableButton first runs.
     */
    private ImageView registerBtn;



    /**
     * Validation runs in order (empty fields, password length, then match); the first failing
     * check shows a toast and returns before the spinner is shown or any request is sent.
     */
    private void registerUser() {

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String password2 = password2Input.getText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)|| TextUtils.isEmpty(password2)) {
            Toast.makeText(this,"邮箱或者密码 输入无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // Passwords shorter than 6 characters are rejected; a length of exactly 6, such as abc123,
        // passes on to the match check.
        if (password.length() < 6 || password.length()<6) {
            Toast.makeText(this,"密码过于简单，需要大于6位，含有数字，大小写字母", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!password.equals(password2)){
            Toast.makeText(this,"输入的密码，确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The spinner is shown only after validation passes, and both the success and failure
        // callbacks hide it again.
        loading.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Only the hashed value is put in params; the plain text from the field is not sent.
        params.put("password", PasswordHasher.hash(password));
        params.put("loginType", "1");
        ApiService.register(params, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> result) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       loading.setVisibility(View.INVISIBLE);
                       // On an OK result whose user id is 0 or less, no dialog appears and the
                       // method returns, leaving the user on this screen with the spinner hidden.
                       if(result.isOK()){
                           GetUserResponse userResponse = result.getData();
                           if(userResponse.getUserid() > 0){
                               // The button labelled in this call finishes this activity.
                               BaseFragment.showDialog(RegisterActivity.this, R.layout.custom_layout, "注册成功", getResources().getString(R.string.register_ok), false,"去登录",new View.OnClickListener(){
                                   @Override
                                   public void onClick(View v) {
                                       finish();
                                   }
                               },null, null);
                           }
                           return;
                       }

                       String message;
                       // Only the EMAIL_EXISTS status gets its own message; any other non-OK
                       // status falls back to a generic try-again message.
                       if(result.getStatus() == ResponseCode.EMAIL_EXISTS.getCode()){
                           message = "账号已经存在";
                       }else{
                           message = "注册失败，请稍后在试";
                       }

                       RegisterActivity.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               Toast.makeText(RegisterActivity.this,message, Toast.LENGTH_SHORT).show();
                           }
                       });
                   }
               });
            }

            @Override
            public void failed(Exception e) {

                // Failures reported by ApiService show a toast and reset the spinner, both posted
                // to the UI thread.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegisterActivity.this,"注册失败", Toast.LENGTH_SHORT).show();
                        loading.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the register button is handled; clicks from any other view fall through the switch.
        switch (v.getId()) {
            case R.id.register_btn:
                registerUser();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The action bar is used without a null check, so the activity's theme must supply one.
        getSupportActionBar().hide();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loading = (ProgressBar) findViewById(R.id.loading);
        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        password2Input = (EditText) findViewById(R.id.password2);
        registerBtn = (ImageView) findViewById(R.id.register_btn);
        // The button stays disabled until the email focus listener sees an '@', so an untouched
        // form cannot be submitted.
        setDisableButton();
        TextView privacyText = (TextView) findViewById(R.id.privacyText);
        TextView serviceTerm = (TextView)findViewById(R.id.service_term);
        serviceTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/service.html")));
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/privacy.html")));
            }
        });
        // Runs both when the field gains and when it loses focus; typing without a focus change
        // does not update the button.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange( View view, boolean hasFocus) {
                if(!emailInput.getText().toString().contains("@")){
                    setDisableButton();
                }else{
                    setEnableButton();
                }
            }
        });
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name RegisterScreen matches the one started in onResume, keeping the page start
        // and end paired.
        MobclickAgent.onPageEnd("RegisterScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Sets clickable, enabled and 50% alpha together so the button both ignores taps and looks
     * dimmed; setEnableButton restores all three.
     */
    public void setDisableButton(){
        this.registerBtn.setClickable(false);
        this.registerBtn.setEnabled(false);
        this.registerBtn.setAlpha(0.5f);
    }

    public void setEnableButton(){
        this.registerBtn.setClickable(true);
        this.registerBtn.setEnabled(true);
        this.registerBtn.setAlpha(1f);
    }

}
