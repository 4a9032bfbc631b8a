/*
 * Hosts the main tabbed screen. onCreate restores the user if needed, opens the "setting"
 * preferences and calls initView once, which builds the tabs and runs a silent upgrade check. That
 * check stores the server's latest version and store URL in prefs and may show an upgrade dialog.
 * onCreateOptionsMenu later reads the same version to title the update item, in red when the
 * server's version is newer. Tab titles and fragments are parallel lists that must keep one order,
 * with the user tab present only when someone is logged in.
 */
package com.daltavel.instasave.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.ExitActivity;
import com.daltavel.instasave.activity.FeedbackActivity;
import com.daltavel.instasave.activity.LoginActivity;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.activity.MyFallowingActivity;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.BaseResponse;
import com.daltavel.instasave.api.GetUpgradeResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.fragment.DownloadFragment;
import com.daltavel.instasave.fragment.ExploreFragment;
import com.daltavel.instasave.fragment.MediaFragment;
import com.daltavel.instasave.fragment.MyFragment;
import com.daltavel.instasave.fragment.StarFragment;
import com.daltavel.instasave.fragment.TagnameFragment;
import com.daltavel.instasave.fragment.UsernameFragment;
import com.daltavel.instasave.activity.PaymentV2Activity;
import com.daltavel.instasave.history.HistoryActivity;
import com.daltavel.instasave.utils.CheckMode;
import com.daltavel.instasave.help.HelpActivity;
import com.daltavel.instasave.utils.DialogUtils;
import com.daltavel.instasave.utils.LoadingDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, IWXAPIEventHandler {
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Titles in tab order. The title at index i must match the fragment added at index i in
     * initTabs.
     */
    private int[] tabTitleIds = {R.string.star, R.string.explore, R.string.mine, R.string.user, R.string.download, R.string.tag_name, R.string.my};
    /**
     * The same order with the user tab left out, used when no one is logged in.
     */
    private int[] tabTitleIdsNoUser = {R.string.star, R.string.explore, R.string.mine, R.string.download, R.string.tag_name, R.string.my};
    private List<Fragment> fragments = new ArrayList<>();

    SharedPreferences prefs;

    String versionName;
    /**
     * Set by the first initView so that later calls do nothing.
     */
    private boolean initialized;
    private AlertDialog dialog;
    private MenuItem profileItem;
    private MenuItem accountItem;
    /**
     * Holds the server's isAu flag and stays true until an upgrade check says otherwise.
     * onCreateOptionsMenu uses it to decide which account items show.
     */
    boolean authorized = true;
    /**
     * The version the server last reported. It is reloaded from prefs, so it can be null when
     * nothing was ever saved.
     */
    String latestVersion = "";
    /**
     * Store link from prefs or the upgrade check. share appends it, and openMarket uses it when no
     * market app resolves.
     */
    String marketURL = null;
    /**
     * Time of the last back press that armed exit. Starting at 0 makes the first press always show
     * the toast.
     */
    private long lastBackPressTime = 0;
    private IWXAPI wxApi;

    private void exit() {
        // A press more than 2000 ms after the last armed one only shows a toast and re-arms. A
        // press within 2000 ms opens ExitActivity and finishes this screen. For example, presses
        // at 0 and 1500 ms exit, while presses at 0 and 2500 ms just toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(MainActivity.this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(this, ExitActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        // Without this guard a second call, such as one from the permission result, would add tabs
        // and fragments again.
        if (initialized) {
            return;
        }
        initialized = true;
        // Loads what the last check saved, so the menu can show it before a new check answers.
        latestVersion = prefs.getString("newAppVersion", null);
        prefs.getString("versionURLPref", null);
        this.marketURL = prefs.getString("marketURLPref", null);

        PackageInfo info = null;
        try {
            PackageManager manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageName = info.packageName;
        versionName = info.versionName;
        int versionCode = info.versionCode;


        // The tabs are built first, then a silent check runs, which stays quiet unless an upgrade
        // is offered.
        initTabs();
        checkUpgrade(true);

    }

    /**
     * With silent false, a loading dialog is shown and closed on any outcome, and an up-to-date
     * answer is announced with a toast. With silent true, only an offered upgrade is shown, at
     * most once a day unless it is forced.
     */
    private void checkUpgrade(boolean silent) {
        if (!silent) {
            LoadingDialog.showLoading(this, "获取最新版本信息");
        }
        // The server's answer arrives in success or failed.
        ApiService.upgrade(null, new ApiService.ApiResponseCallback<Result<GetUpgradeResponse>>() {
            @Override
            public void success(final Result<GetUpgradeResponse> data) {
                // The dialog is built on the UI thread; this callback comes on the network thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Only a manual check opened the loader, so only a manual check closes it here.
                if (!silent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                        }
                    });


                }
                // A non-OK result or a null payload ends here and shows nothing else.
                if (data.isOK()) {
                    GetUpgradeResponse payload = data.getData();
                    if (payload != null) {
                        latestVersion = payload.getVersion();
                        final boolean mustUpgrade = payload.isMustUpgrade();
                        boolean needUpgrade = payload.isNeedUpgrade();
                        // The new value takes effect the next time the options menu is built.
                        authorized = payload.isAu();
                        final String versionURL = payload.getVersionURL();
                        marketURL = payload.getMarketURL();
                        // Saved so that initView and onCreateOptionsMenu have them on the next
                        // launch before the server answers.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("newAppVersion", latestVersion);
                        editor.putString("versionURLPref", versionURL);
                        editor.putString("marketURLPref", marketURL);
                        editor.commit();
                        if (needUpgrade || mustUpgrade) {
                            final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.Theme_Dialog)).create();
                            dialog.setIcon(R.mipmap.logo);
                            dialog.setTitle(R.string.upgrade);
                            // The day as yyyyMMdd, so two equal strings mean the same calendar
                            // day.
                            String currentStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
                            String lastStr = prefs.getString("upgrade", "");

                            // The automatic check offers an optional upgrade once a day; a check
                            // the user asks for always answers.
                            if (silent) {
                                // An optional upgrade already offered today is skipped, while a
                                // forced one shows every time. This return leaves only the
                                // Runnable.
                                if (currentStr.equals(lastStr) && !mustUpgrade) {
                                    return;
                                }
                                // Records today so later silent checks stay quiet; a manual check
                                // never writes it.
                                SharedPreferences.Editor editor1 = prefs.edit();
                                editor1.putString("upgrade", currentStr);
                                editor1.commit();
                            }
                            // On a forced upgrade, cancel closes this screen; on an optional one
                            // it only dismisses the dialog.
                            if (mustUpgrade) {
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        finish();
                                    }
                                });
                            } else if (needUpgrade) {
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                    }
                                });
                            }
                            // The download starts from the versionURL in this same response, not
                            // from prefs.
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.goto_upgrade), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Toast.makeText(getBaseContext(), R.string.toast_downloading_update, Toast.LENGTH_LONG).show();
                                    startUpdate(versionURL);
                                }
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // first show then set color
                                    dialog.show();
                                    // getButton has no button to return until the dialog is shown,
                                    // which is why this line follows show().
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                            });


                        } else {
                            // Only a check the user asked for reports that the app is already
                            // current.
                            if (!silent) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showToast(getApplicationContext(), "已经是最新版本");
                                    }
                                });
                            }
                        }

                    }
                }
                                }
                });
}

            @Override
            public void failed(Exception e) {
                // A failure shows nothing beyond closing the loader of a manual check.
                if (!silent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                        }
                    });
                }
            }

            @Override
            public Class getResponseType() {
                return GetUpgradeResponse.class;
            }
        });
    }

    /**
     * Hands the download URL from the upgrade response to UpdateApp.
     */
    private void startUpdate(final String url) {

        final UpdateApp upgrade = new UpdateApp(getApplicationContext(), url);

        upgrade.doInBackground(url);
    }


    private void initTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        LinearLayout layout = findViewById(R.id.layoutTab);
        viewPager = findViewById(R.id.container);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        int[] titleIds = tabTitleIds;
        // The same flag decides below whether UsernameFragment is added, which keeps titles and
        // fragments aligned: seven of each when logged in, six when not.
        boolean loggedIn = InstaSaveAPP.currentUser.isLoggedIn();
        if (!loggedIn) {
            titleIds = tabTitleIdsNoUser;
        }

        final String[] tabTitles = new String[titleIds.length];
        for (int ii = 0; ii < titleIds.length; ii++) {
            int id = titleIds[ii];
            String title = getResources().getString(id);
            tabTitles[ii] = title;
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
        // Tab taps move the pager through onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        // The order matches tabTitleIds: star, explore, mine (MediaFragment), user
        // (UsernameFragment), download, tag name, my.
        fragments.add(new StarFragment());
        fragments.add(new ExploreFragment());
        fragments.add(new MediaFragment());
        if (loggedIn) {
            fragments.add(new UsernameFragment());
        }
        fragments.add(new DownloadFragment());
        fragments.add(new TagnameFragment());
        fragments.add(new MyFragment());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip now follows the adapter, whose getPageTitle returns these same tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        FloatingActionButton shareButton = findViewById(R.id.floatingActionShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

    }

    private void showLogoutDialog() {
        BaseFragment.showDialog(this, R.layout.dialog_remove, "确定要退出吗？", "", false, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local logout runs whether the server call succeeds or fails, so this device
                // is always signed out.
                ApiService.logout(null, new ApiService.ApiResponseCallback<Result<BaseResponse>>() {
                    @Override
                    public void success(Result<BaseResponse> data) {
                        logout();
                    }

                    @Override
                    public void failed(Exception e) {
                        logout();
                    }

                    @Override
                    public Class getResponseType() {
                        return BaseResponse.class;
                    }
                });
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private void logout() {
        // Callbacks can arrive off the UI thread, so the toast and navigation are posted to it.
        // Login data is cleared before LoginActivity starts and this screen finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InstaSaveAPP.getInstance().clearLoginData();
                Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void share() {
        try {
            String msg = getResources().getString(R.string.share_content_summary);
            // The store link is added only once it is known from prefs or an upgrade check.
            if (marketURL != null) {
                msg += " " + marketURL;
            }
            BaseFragment.shareURL(this, msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager position equals the tab position because titles and fragments share one order.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public void help(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        // The user is restored before initView, since initTabs reads the login state.
        if (InstaSaveAPP.currentUser == null) {
            InstaSaveAPP.getInstance().restoreUser();
        }

        // prefs has to be set before initView, which reads it on its first line.
        prefs = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        initView();

        InstaSaveAPP.getInstance().fetchConfig();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_update);
        profileItem = menu.findItem(R.id.action_profile);
        accountItem = menu.findItem(R.id.action_account);
        MenuItem marketItem = menu.findItem(R.id.action_open_market);
        // The account item shows only when the server reported not authorized. When authorized,
        // both profile and account are hidden.
        if (!authorized) {
            accountItem.setVisible(true);
        } else {
            profileItem.setVisible(false);
            accountItem.setVisible(false);
        }
        // Because this block runs after the one above and sets the profile item either way, flagF
        // alone decides that item's visibility.
        if (AppConfig.flagF) {
            profileItem.setVisible(true);
            marketItem.setVisible(true);

        } else {
            profileItem.setVisible(false);
            marketItem.setVisible(false);
        }
        // Falls back to the saved version, with "" as default, when no check has filled it yet.
        if (latestVersion == null || latestVersion.length() == 0) {
            if (prefs != null) {
                try {
                    latestVersion = prefs.getString("newAppVersion", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String text;
        String versionText = getString(R.string.current_version);
        // Reads the installed version when initView has not set it.
        if (versionName == null) {
            PackageInfo info = null;
            try {
                PackageManager manager = this.getPackageManager();
                info = manager.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String packageName = info.packageName;
            versionName = info.versionName;
            int versionCode = info.versionCode;
        }
        // A blank version or the literal "null" leaves the label without a version suffix.
        if (versionName != null && versionName.trim().length() > 0 && !"null".equals(versionName)) {
            versionText = versionText + " (v" + versionName + ")";
        }

        // A plain title shows when no newer version is known, or when it equals the installed one.
        if ("null".equals(latestVersion) || latestVersion == null || latestVersion.length() == 0 || latestVersion.equals(versionName)) {
            text = versionText;
            SpannableString spannableString = new SpannableString(text);
            menuItem.setTitle(spannableString);
        } else {

            // Compared part by part, e.g. 1.10.0 is newer than 1.9.0; letters in a part are left out.
            String[] newParts = latestVersion.split("\\.");
            String[] curParts = versionName.split("\\.");
            int cmp = 0;
            // The loop stops at the first part that differs. A missing part counts as 0, so 1.2
            // and 1.2.0 compare equal. For example, 2.0 against 2.0.1 ties on parts 0 and 1, then
            // compare(0, 1) gives -1.
            for (int i = 0; cmp == 0 && i < Math.max(newParts.length, curParts.length); i++) {
                cmp = Long.compare(versionPart(curParts, i), versionPart(newParts, i));
            }
            // A cmp of 0 or more means the installed version is the same or newer. The method then
            // returns without setting a title on the update item.
            if (cmp >= 0) {
                return true;
            }
            text = getString(R.string.updateable) + "  v" + latestVersion;
            SpannableString spannableString = new SpannableString(text);
            // The whole label is colored red to flag the newer version.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                    0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);

        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the double-press exit, and returning true stops the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_help) {
            Intent intent1 = new Intent(this, HelpActivity.class);
            startActivity(intent1);
            return true;
        } else if (id == R.id.action_share) {
            share();
            return true;
        } else if (id == R.id.action_update) {
            // A manual check shows the loader and reports when the app is up to date.
            checkUpgrade(false);
            return true;
        } else if (id == R.id.action_feedback) {
            Intent intent2 = new Intent(this, FeedbackActivity.class);
            startActivity(intent2);
            return true;
        } else if (id == R.id.action_privacy) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/privacy.html"));
            startActivity(intent2);
            return true;
        } else if (id == R.id.action_terms) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/"));
            startActivity(intent2);
        } else if (id == R.id.action_profile) {
            Intent intent3 = new Intent(this, MyActivity.class);
            startActivity(intent3);
            return true;
        } else if (id == R.id.action_account) {
            Intent intent3 = new Intent(this, MyActivity.class);
            startActivity(intent3);
            return true;
        } else if (id == R.id.action_logout) {
            showLogoutDialog();
        } else if (id == R.id.action_open_market) {
            openMarket();
        } else if (id == R.id.action_fallowing) {
            Intent intent5 = new Intent(this, MyFallowingActivity.class);
            startActivity(intent5);
        } else if (id == R.id.action_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with MobclickAgent.onResume in onResume, so each visit to this screen is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1000, only when every result is granted is a pending dialog closed and
        // initView run. An empty result array does nothing.
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                boolean all = true;
                for (int g : grantResults) {
                    if (g != PackageManager.PERMISSION_GRANTED) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    initView();
                }
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // User info is fetched when none was restored.
        if (InstaSaveAPP.currentUser == null) {
            InstaSaveAPP.fetchUserInfo(null);
        }
    }

    /** The number in part i of a dotted version, its letters left out; 0 when there is none. */
    private static long versionPart(String[] parts, int i) {
        // For example, "3b" gives 3 and "beta" gives 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public void openMarket() {
        String packageName = getApplication().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it);
            } else {
                // No market app: the web store below opens instead.
                throw new android.content.ActivityNotFoundException();
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            // A fixed web store address is used when no URL was saved.
            if (marketURL == null) {
                marketURL = "http://info.appstore.vivo.com.cn/detail/2191193";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
        }
    }

    public int getCurrentTab() {
        // Returns 0 until initTabs has found the pager.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    public void switchTab(int position) {
        // position must be below the number of fragments: 7 when logged in, 6 when not.
        viewPager.setCurrentItem(position);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }

    /**
     * The buy-VIP dialog, shown when a free user has used up what the app gives for free; its
     * button opens the payment screen.
     */
    public void showActivateDialog(Context context) {
        BaseFragment.showDialog(context, R.layout.custom_layout, getString(R.string.vip_title),
                getString(R.string.buy_vip_dialog_tips), false, "开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, PaymentV2Activity.class));
                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    public void startCheck(CheckMode mode) {
        // Only CheckMode.Silent gives a silent check. Any other mode shows the loader and the
        // up-to-date toast.
        checkUpgrade(mode == CheckMode.Silent);
    }

    public IWXAPI getWxApi() {
        // Created on the first call and reused after that.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        return wxApi;
    }

    public void onFragmentResumed() {
        // Rebuilds the menu so that onCreateOptionsMenu reapplies authorized, flagF and
        // latestVersion.
        invalidateOptionsMenu();
    }
}
