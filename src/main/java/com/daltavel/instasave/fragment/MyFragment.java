/*
 * Builds the account page shown inside MainActivity. onCreateView gets the clipboard service,
 * inflates the layout and passes it to initViews, which fills the labels from cached preferences
 * and InstaSaveAPP.currentUser, wires the click handlers and starts fetchUserInfo. fetchUserInfo
 * shows a loading dialog and queries the server. A destroyed or expired account clears login data
 * and finishes the host; otherwise the reply is saved and handed to showUserInfo on the UI thread.
 * The dialog is closed through one shared main-thread Handler after a minimum display time, and
 * several handlers cast getActivity() to MainActivity, so the host must be that activity.
 */
package com.daltavel.instasave.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.LoginActivity;
import com.daltavel.instasave.activity.MyFallowingActivity;
import com.daltavel.instasave.activity.PaymentV2Activity;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.BitmapUtils;
import com.daltavel.instasave.utils.CheckMode;
import com.daltavel.instasave.utils.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

/**
 * Views that showUserInfo changes after the network reply are kept as fields; rows used only for
 * their listeners stay local to initViews.
 */
public class MyFragment extends BaseFragment {

    /**
     * Assigned in onCreateView before initViews runs, because the two copy listeners read it when
     * clicked.
     */
    private ClipboardManager clipboardManager;
    /** Closes the loading dialog once its minimum display time has passed. */
    private final Handler loadingHandler = new Handler(Looper.getMainLooper());
    /**
     * One instance serves every delayed dismissal that fetchUserInfo posts when the minimum
     * display time has not yet passed.
     */
    private final Runnable dismissLoading = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.dismissLoading();
        }
    };
    private LinearLayout creditsLayout;
    private LinearLayout paymentLayout, memberLayout;
    private TextView expiryText;
    private TextView membershipText;
    private TextView versionText;
    private TextView creditsText;
    /**
     * Used both as the analytics page name in onResume and as the transaction tag on the share
     * request.
     */
    private String pageName = "myFragment";

    /**
     * Runs on each view creation. It first fills the screen from locally cached state, so
     * something shows before the network reply, then calls fetchUserInfo at the end to refresh it.
     */
    private void initViews(View view) {
        creditsLayout = (LinearLayout) view.findViewById(R.id.credits_layout);
        memberLayout = (LinearLayout) view.findViewById(R.id.member_layout);
        LinearLayout uidLayout = (LinearLayout) view.findViewById(R.id.uid_layout);
        LinearLayout userCodeLayout = (LinearLayout) view.findViewById(R.id.user_code_layout);
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.check_layout);
        LinearLayout followingLayout = (LinearLayout) view.findViewById(R.id.following_layout);
        paymentLayout = (LinearLayout) view.findViewById(R.id.payment_layout);
        TextView loginText = (TextView) view.findViewById(R.id.login_tv);
        versionText = (TextView) view.findViewById(R.id.version_number);
        versionText.setClickable(true);
        TextView userCodeText = (TextView) view.findViewById(R.id.user_code);
        TextView userNameText = (TextView) view.findViewById(R.id.username);
        TextView uidText = (TextView) view.findViewById(R.id.uid_text);
        ImageView userImg = (ImageView) view.findViewById(R.id.user_img);
        creditsText = (TextView) view.findViewById(R.id.credits);
        expiryText = (TextView) view.findViewById(R.id.expiry);
        membershipText = (TextView) view.findViewById(R.id.membership_text);

        // The device id shown here is also what the UID row copies to the clipboard.
        uidText.setText(InstaSaveAPP.androidId);

        // Login state comes from the stored preference flag, not from currentUser; a missing flag
        // counts as logged out.
        boolean isLogin = InstaSaveAPP.getInstance().getPreferences().getBoolean(
                "login", false);

        // The expiry text and payment row are only filled and shown for a cached VIP user;
        // otherwise this method leaves them as inflated.
        if (InstaSaveAPP.currentUser.isVip()) {
            expiryText.setText(InstaSaveAPP.currentUser.getExpired());
            paymentLayout.setVisibility(View.VISIBLE);
        }

        // The member row follows a global config flag here, but showUserInfo can later show it for
        // a member type whatever the flag says.
        if (AppConfig.flagF) {
            memberLayout.setVisibility(View.VISIBLE);
        } else {
            memberLayout.setVisibility(View.GONE);
        }

        // Logged out: show the login prompt and hide the user-code row.
        if (!isLogin) {
            loginText.setVisibility(View.VISIBLE);
            userCodeLayout.setVisibility(View.GONE);
        } else {
            String email = InstaSaveAPP.getInstance().getStringPref(
                    "email", "");
            String userName = InstaSaveAPP.getInstance().getStringPref(
                    "nickname", "");
            String userCode = InstaSaveAPP.getInstance().getStringPref(
                    "OPENID", "");
            // The email is shown first. If an OPENID is stored, the nickname then replaces it,
            // even when the nickname is empty.
            if (!TextUtils.isEmpty(email)) {
                userNameText.setText(email);
            }

            if (!TextUtils.isEmpty(userCode)) {
                userNameText.setText(userName);
                userCodeText.setText(userCode);
                // user id
                userCodeLayout.setVisibility(View.VISIBLE);

                // The avatar URL comes from the cached user, not from preferences like the other
                // fields.
                String avatar = InstaSaveAPP.currentUser.getAvatar();

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.logo)
                        .priority(Priority.HIGH);

                // Glide is bound to this fragment, so the load follows its lifecycle. The
                // transform crops to the center first and then to a circle.
                Glide.with(this)
                        .load(avatar)
                        .apply(options)
                        .transform(new CenterCrop(), new CircleCrop())
                        .into(userImg);
            } else {
                userCodeLayout.setVisibility(View.GONE);
            }
            loginText.setVisibility(View.GONE);
        }

        // set title
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.my));

        // Shown with a V prefix, so 1.2 reads V1.2; showUserInfo may replace it with a new-version
        // hint.
        String version = InstaSaveAPP.versionName;
        versionText.setText("V" + version);

        creditsLayout.setClickable(true);
        // The credits row jumps to tab index 1 of MainActivity.
        creditsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        memberLayout.setClickable(true);
        paymentLayout.setClickable(true);

        // The member row and the payment row both open the same payment screen.
        memberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentV2Activity.class);
                startActivity(intent);
            }
        });

        paymentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentV2Activity.class);
                startActivity(intent);
            }
        });

        loginText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        shareLayout.setClickable(true);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWechat();
            }
        });

        checkLayout.setClickable(true);
        // Hands the check to MainActivity in user-check mode.
        checkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).startCheck(CheckMode.UserCheck);
            }
        });

        followingLayout.setClickable(true);
        followingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyFallowingActivity.class);
                startActivity(intent);
            }
        });

        uidLayout.setClickable(true);
        uidLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the device id as a plain-text clip with no label, then asks the user by
                // toast to send it to support.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, InstaSaveAPP.androidId));
                Toast.makeText(getActivity(), "UID 已经复制好了， 请发给客服。", Toast.LENGTH_LONG).show();
            }
        });

        userCodeLayout.setClickable(true);
        userCodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The openid is read from currentUser at click time, so it reflects any refresh
                // made by fetchUserInfo since the view was built.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, InstaSaveAPP.currentUser.getOpenid()));
                Toast.makeText(getActivity(), "用户码已经复制好了， 请发给客服。", Toast.LENGTH_LONG).show();
            }
        });

        userImg.setClickable(true);
        // Tapping the avatar runs the sync again, which shows the loading dialog again.
        userImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchUserInfo();
            }
        });

        // The fetch starts only after every listener is set.
        fetchUserInfo();
    }

    /**
     * Applies a fresh server reply to the views. Any exception is caught and printed, so steps
     * before it keep their new values and later ones keep the earlier text.
     */
    private void showUserInfo(GetUserResponse response) {
        try {
            boolean isVip = response.isVip();
            String type = response.getType();
            String credits = response.getCredits();
            String expired = response.getExpired();
            boolean forever = response.isForever();
            String latestVer = response.getVersion();
            String version = InstaSaveAPP.getInstance().versionName;
            // The two versions are compared as exact strings, and a null server version is
            // ignored. Example: installed 1.2 with server 1.3 shows the hint in the tab color;
            // server 1.2.0 also counts as different.
            if (latestVer != null && !version.equals(latestVer)) {
                versionText.setText("新版本（" + latestVer + "）");
                versionText.setTextColor(getResources().getColor(R.color.main_tab));
            }

            // This reads the cached InstaSaveAPP.currentUser, which fetchUserInfo has already
            // refreshed via updateUser, rather than response.isVip().
            if (InstaSaveAPP.currentUser.isVip()) {
                expiryText.setText(expired);
            }

            // A lifetime member skips the credits and member-type checks, so neither row is
            // revealed by this method; only this branch changes the visibility of membershipText.
            if (forever) {
                membershipText.setVisibility(View.VISIBLE);
                membershipText.setText("永久会员");
            } else {
                // For other users the VIP flag from the reply sets the membership text and expiry,
                // but the visibility of membershipText is left as it was.
                if (isVip) {
                    membershipText.setText("会员用户");
                    expiryText.setText(expired);
                }

                // The constant is compared first, so a null type matches neither branch and both
                // rows keep their earlier state.
                if ("credits".equals(type)) {
                    creditsLayout.setVisibility(View.VISIBLE);
                    creditsText.setText(credits);
                }

                // A member type shows the member row even when the config flag hid it in
                // initViews.
                if ("member".equals(type)) {
                    membershipText.setText("会员用户");
                    expiryText.setText(expired);
                    memberLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a web-page message and sends it to a WeChat chat. Any exception is caught, printed
     * and logged as a failed-share analytics event.
     */
    private void shareToWechat() {
        try {
            getResources().getString(R.string.website);

            WXWebpageObject webpageObject = new WXWebpageObject();
            // The link comes from the config with no fallback value.
            webpageObject.webpageUrl = AppConfig.config.shareURL;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            // The fixed title and description are defaults that non-empty config values replace.
            msg.title = "InstaSave-爱豆明星榜";
            if(!TextUtils.isEmpty(AppConfig.config.shareTitle)) {
                msg.title = AppConfig.config.shareTitle;
            }
            msg.description = "追星必备神器，查看我的爱豆最新动态，发布的照片等";
            if(!TextUtils.isEmpty(AppConfig.config.shareDesc)) {
                msg.description = AppConfig.config.shareDesc;
            }
            // If the drawable fails to decode to a bitmap, the message is sent without a
            // thumbnail.
            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
            if(thumbBmp != null) {
                msg.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // Targets a single chat session rather than a timeline post.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The transaction tag is the page name, so a response can be matched to this page.
            req.transaction = pageName;
            // The event is logged before sendReq, so it counts attempts, not completed shares.
            MobclickAgent.onEvent(getActivity(), "wx_share_request");
            ((MainActivity) getActivity()).getWxApi().sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(getActivity(), "wx_share_failed");
        }
    }

    /**
     * Delegates to the host activity, which owns the tabs.
     */
    private void switchTab(int pos) {
        ((MainActivity) getActivity()).switchTab(pos);
    }

    /**
     * Shows the dialog and records startTime, which every callback branch uses for its minimum
     * display rule. The UI work in each callback is posted with runOnUiThread.
     */
    private void fetchUserInfo() {
        LoadingDialog.showLoading(getActivity(), "同步中");
        final long startTime = System.currentTimeMillis();
        ApiService.query(null, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> result) {
                // A fragment that has left its screen has nothing to show.
                if (getActivity() == null) {
                    LoadingDialog.dismissLoading();
                    return;
                }
                try {
                    // A destroyed account is checked before expiry. It stores a flag preference,
                    // clears login data, shows a toast and finishes the host without opening the
                    // login screen.
                    if(result != null && result.isDestroyAccount()) {
                        InstaSaveAPP.getInstance().putPref("destroy_account", "1");
                        InstaSaveAPP.getInstance().clearLoginData();
                        Toast.makeText(getActivity(), "请求无法处理", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }

                    // An expired session clears login data and swaps the host for LoginActivity.
                    if(result != null && result.isExpired()) {
                        InstaSaveAPP.getInstance().clearLoginData();
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }

                    // A null result goes to the else branch, which closes the loading dialog.
                    if (result != null && result.isOK() && result.getData() != null) {
                        final GetUserResponse data = result.getData();
                        // The shared user info is updated before the UI runnable is posted, so
                        // showUserInfo and later reads of InstaSaveAPP.currentUser see the new
                        // values.
                        InstaSaveAPP.saveUserInfo(data);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUserInfo(data);
                                // keep the loading dialog visible for a minimum time
                                long consumedTime = System.currentTimeMillis() - startTime;
                                // Worked example: a reply after 500 ms waits 3000 - 500 = 2500
                                // ms, so the dialog closes about 3000 ms after the request
                                // started. A reply at 3000 ms or later closes it at once. The
                                // wait is a delayed post, so the UI thread is not held.
                                if (consumedTime < 3000) {
                                    long sleepTime = 3000 - consumedTime;
                                    loadingHandler.postDelayed(dismissLoading, sleepTime);
                                    return;
                                }

                                LoadingDialog.dismissLoading();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long consumedTime = System.currentTimeMillis() - startTime;
                                // Uses the same 3000 ms target as the success branch, so an empty
                                // or non-OK result keeps the dialog up just as long as a good one.
                                if (consumedTime < 3000) {
                                    long sleepTime = 3000 - consumedTime;
                                    loadingHandler.postDelayed(dismissLoading, sleepTime);
                                    return;
                                }

                                LoadingDialog.dismissLoading();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {
                // Same detached check as the success path: close the dialog and skip all view
                // work.
                if (getActivity() == null) {
                    LoadingDialog.dismissLoading();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long consumedTime = System.currentTimeMillis() - startTime;
                        // On failure the target is 2000 ms rather than 3000. For example, a
                        // failure at 500 ms waits 1500 ms, so the dialog closes about 2000 ms
                        // after the start.
                        if (consumedTime < 2000) {
                            long sleepTime = 2000 - consumedTime;
                            loadingHandler.postDelayed(dismissLoading, sleepTime);
                            return;
                        }

                        LoadingDialog.dismissLoading();
                    }
                });
            }

            @Override
            public Class getResponseType() {
                // Supplies the class that the reply data is typed as.
                return GetUserResponse.class;
            }
        });
    }

    /**
     * Repeats the title setup from initViews, so the title comes back each time the fragment
     * resumes.
     */
    private void setTitle() {
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.my));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The clipboard is fetched before initViews, which installs the listeners that use it.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page record under pageName on every resume, before the title is
        // reset and the host is told.
        MobclickAgent.onPageStart(pageName);
        setTitle();
        ((MainActivity) getActivity()).onFragmentResumed();
    }
}
