/*
 * Shows the account screen: WeChat profile header, stored email, device id, membership level,
 * copy-to-clipboard shortcuts, a purchase entry and, for free users, a banner ad. onCreate
 * inflates the layout and calls initView, which wires the views and ends with syncInfo; onResume
 * calls syncInfo again, so the first display sends two query requests. syncInfo fetches the user
 * through ApiService.query, saves it via InstaSaveAPP.saveUserInfo and hands it to setVipinfo on
 * the UI thread. onActivityResult applies a returned nickname and avatar with resetUser and then
 * syncs once more.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.banner.BannerAD;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

public class MyActivity extends BaseActivity {


    private ClipboardManager clipboard;
    private ImageView avatarImageView;
    private Button copyWxButton;
    /**
     * Block hidden in initView when the current user's openid is empty.
     */
    LinearLayout baseicInfo;


    private TextView copyUidButton;
    private Button buyButton;
    private LinearLayout creditsLayout;
    private LinearLayout expiredLayout;
    private TextView userLevelTv;
    private TextView creditsTv;
    private TextView expiredTv;

    private TextView nickNameTv;
    private TextView idTv;
    /**
     * Copied from InstaSaveAPP.currentUser in initView; used by the openid copy button and in the
     * web payment query.
     */
    private String openid;

    private ViewGroup bannerContainer;
    private BannerAD bannerAd;

    protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);

    /**
     * Needs setContentView to have run, since every lookup uses the activity_my layout; syncInfo
     * is called last so that userLevelTv, creditsTv, expiredTv and the layouts setVipinfo writes
     * are already assigned.
     */
    private void initView() {

        buyButton = (Button) findViewById(R.id.buyButton);

        copyWxButton = findViewById(R.id.copyWxButton);
        copyUidButton = findViewById(R.id.copyUidButton);
        TextView copyOpenidButton = findViewById(R.id.copyOpenidButton);

        baseicInfo = findViewById(R.id.baseicInfo);

        final TextView openidTv = findViewById(R.id.openid);


        setActionBar(getString(R.string.my));


        LinearLayout nicknameLayout = findViewById(R.id.nicknameLayout);
        LinearLayout openidLayout = findViewById(R.id.openidLayout);

        bannerContainer = findViewById(R.id.banner_container);
        // The banner is requested only for free users; loadBanner still skips when no banner id is
        // configured.
        if (InstaSaveAPP.isFreeUser()) {
            loadBanner();
        }

        // A non-null openid fills the header nickname, openid text and circular avatar; otherwise
        // the openid and nickname rows are hidden.
        if (InstaSaveAPP.currentUser.getOpenid() != null) {
            // 获取到用户信息
            ImageView headerAvatar = (ImageView) findViewById(R.id.my_avatar);
            TextView headerNickname = (TextView) findViewById(R.id.tv_nickname);
            headerNickname.setText(InstaSaveAPP.currentUser.getNickname());
            openidTv.setText(InstaSaveAPP.currentUser.getOpenid());

            RequestOptions requestOptions = new RequestOptions().
                    centerCrop()
                    .placeholder(R.drawable.ic_default_head)
                    .priority(Priority.HIGH);
            String avatarUrl = InstaSaveAPP.currentUser.getAvatar();

            // CenterCrop then CircleCrop fits the avatar to a square before cutting it to a
            // circle; the default head placeholder shows while loading.
            Glide.with(this).load(avatarUrl).apply(requestOptions).transform(new CenterCrop(), new CircleCrop()).into(headerAvatar);
        } else {
            // 未登录，或者为登录成功。
            openidLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.GONE);
        }
        expiredLayout = findViewById(R.id.expiredLayout);
        creditsLayout = findViewById(R.id.creditsLayout);

        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.emailLayout);

        userLevelTv = (TextView) findViewById(R.id.user_level);
        creditsTv = (TextView) findViewById(R.id.credits);
        expiredTv = (TextView) findViewById(R.id.expired);


        TextView emailTv = (TextView) findViewById(R.id.emailTv);

        String email = InstaSaveAPP.getInstance().getStringPref("email","");
        emailTv.setText(email);

        // The email row is hidden when no email is stored, as after the WeChat sign-in in
        // LoginEmailActivity, which removes that key.
        if(TextUtils.isEmpty(email)){
            emailLayout.setVisibility(View.GONE);
        }

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        avatarImageView = (ImageView) findViewById(R.id.avatar);
        nickNameTv = findViewById(R.id.nickname);

        openid = InstaSaveAPP.currentUser.getOpenid();
        // Uses isEmpty rather than the null check above, so an empty openid also hides the basic
        // info block even though the header was filled.
        if (TextUtils.isEmpty(openid)) {
            baseicInfo.setVisibility(View.GONE);
        }

        TextView userId = (TextView) findViewById(R.id.user_id);
        // Shows InstaSaveAPP.androidId, the same value the uid copy button copies and the web
        // payment query sends as userid.
        userId.setText(InstaSaveAPP.androidId);


        copyWxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyActivity.this, "copy_kefu_click");

                // Copies a fixed support account name rather than any user data.
                ClipData clip = ClipData.newPlainText(null, "示例助手");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyActivity.this, "已经复制微信公众号 [示例助手]， 关注公众号，获取帮助.", Toast.LENGTH_LONG).show();
            }
        });

        copyUidButton.setClickable(true);
        copyUidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(MyActivity.this, "copy_uid_click");
                ClipData clip = ClipData.newPlainText(null, InstaSaveAPP.androidId);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyActivity.this, "已经复制了， 请发给客服。", Toast.LENGTH_LONG).show();

            }
        });

        copyOpenidButton.setClickable(true);
        copyOpenidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(MyActivity.this, "copy_openid_click");
                ClipData clip = ClipData.newPlainText(null, openid);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyActivity.this, "已经复制了， 请发给客服。", Toast.LENGTH_LONG).show();

            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyActivity.this, "web_buy_click");
                Intent intent;

                // Routing: payType alipay in any letter case opens PaymentV2Activity; otherwise
                // AppConfig.webPayment chooses the browser page, and when it is false
                // PaymentV2Activity is opened as well.
                String paymentType = AppConfig.payType;
                if ("alipay".equalsIgnoreCase(paymentType)) {

                    intent = new Intent(MyActivity.this, PaymentV2Activity.class);

                } else {
                    // userid defaults to 0 when no id has been stored.
                    long userid = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);

                    String aaid = InstaSaveAPP.getInstance().getStringPref("aaid", "");
                    String oaid = InstaSaveAPP.getInstance().getStringPref("oaid", "");

                    String email = InstaSaveAPP.getInstance().getStringPref("email", "");
                    if (AppConfig.webPayment) {
                        String parmain = "email=" + Uri.encode(email) + "&openid=" + openid +
                                "&userid=" + InstaSaveAPP.androidId + "&appId=1000&uid=" + userid + "&aaid=" + aaid + "&oaid=" + oaid;

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.app-server.example/app/iap/index?" + parmain)));
                        // Returns so the in-app payment intent below is not started as well.
                        return;
                    } else {
                        intent = new Intent(MyActivity.this, PaymentV2Activity.class);
                    }
                }
                startActivity(intent);


            }
        });


        syncInfo();


    }

    /**
     * Reads the my_banner id from AdUtils config and stops when it is empty; otherwise the ad is
     * loaded into bannerContainer, and the listener only logs its events.
     */
    private void loadBanner() {

        String myBannerId = AdUtils.getConfigValue("my_banner");
        InstaSaveAPP.log("load my banner " + myBannerId);
        if (TextUtils.isEmpty(myBannerId)) {
            return;
        }

        bannerAd = new BannerAD(this, myBannerId);
        bannerAd.setBannerADListener(new BannerADListener() {
            @Override
            public void onADExposure() {
                InstaSaveAPP.log("my banner onADExposure " );

            }

            @Override
            public void onADClicked() {
                InstaSaveAPP.log("my banner onADClicked " );

            }

            //广告关闭
            @Override
            public void onADClosed() {
                InstaSaveAPP.log("my banner onADClosed ");
            }

            //广告加载失败
            @Override
            public void onFailed(ADError error) {
                InstaSaveAPP.log("my banner failed " + error.toString());
            }

            @Override
            public void onSuccess() {
                InstaSaveAPP.log("my banner onSuccess ");

            }
        });
        bannerAd.loadAD(bannerContainer);
    }

    /**
     * 重设用户信息，用户修改页面头像
     *
     * @param nickname
     * @param avatar
     */
    private void resetUser(String nickname, String avatar) {

        // Shows the nickname row and reloads the avatar; login_normal is the placeholder while
        // loading and ic_default_head replaces a failed load.
        nickNameTv.setVisibility(View.VISIBLE);

        nickNameTv.setText(nickname);

        Glide.with(this).load(avatar)
                .placeholder(R.drawable.login_normal).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default_head).listener(null)
                .into(avatarImageView);


    }

    /**
     * Branches run in order, so later ones override earlier ones: a forever member gets only the
     * permanent label; otherwise vip hides the expiry row, type credits hides the credits row
     * after setting its text, and type member shows the expiry row again. For example vip true
     * with type member ends with the member label and a visible expiry date. Any exception is
     * printed and leaves the views as they were when it was thrown.
     */
    private void setVipinfo(GetUserResponse userResponse) {

        try {

            boolean vip = userResponse.isVip();

            String type = userResponse.getType();
            String credits = userResponse.getCredits();
            String expired = userResponse.getExpired();

            if (userResponse.isForever()) {
                userLevelTv.setVisibility(View.VISIBLE);
                userLevelTv.setText("永久会员");

            } else {
                if (vip) {
                    userLevelTv.setText("会员用户");
                    expiredLayout.setVisibility(View.GONE);
                }
                if ("credits".equals(type)) {
                    creditsLayout.setVisibility(View.GONE);
                    creditsTv.setText(credits);
                }
                if ("member".equals(type)) {
                    userLevelTv.setText("会员用户");
                    expiredLayout.setVisibility(View.VISIBLE);
                    expiredTv.setVisibility(View.VISIBLE);
                    expiredTv.setText(expired);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, queries with no parameters and dismisses the dialog in both
     * callbacks; a non-OK result or null data only dismisses it and leaves the views unchanged.
     */
    private void syncInfo() {


        LoadingDialog.showLoading(this, "同步中");


        ApiService.query(null, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> result) {
                try {

                    if (result.isOK()) {
                        if (result.getData() != null) {
                            GetUserResponse userInfo = result.getData();
                            // The user is saved on the callback's thread before setVipinfo runs on
                            // the UI thread; userInfo is never reassigned, which lets the Runnable
                            // capture it.
                            InstaSaveAPP.saveUserInfo(userInfo);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setVipinfo(userInfo);
                                }
                            });

                        }

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is dismissed and a long toast is shown; the views
                        // keep their earlier values.
                        LoadingDialog.dismissLoading();

                        Toast.makeText(MyActivity.this,"获取失败",Toast.LENGTH_LONG).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned intent must carry extras holding nickname and avatar; other
        // result codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            String nickname = extras.getString("nickname");
            String avatar = extras.getString("avatar");
            // 重置用户信息
            resetUser(nickname, avatar);

            // 同步用户信息
            syncInfo();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);


        initView();


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is paired: onPageEnd here matches onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("MyScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyScreen");
        MobclickAgent.onResume(this);

        // Syncs on every resume, including returns from the payment screens, so membership changes
        // show without reopening this screen.
        syncInfo();


    }


}
