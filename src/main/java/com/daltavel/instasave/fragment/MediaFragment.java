/*
 * Takes a post link, typed by the user or offered from the clipboard, sends it to the server
 * through ApiService.getURL, and opens ImageV2Activity with the Media that comes back.
 * onCreateView inflates the layout once and keeps it in rootView, and init wires the controls to
 * that layout. onResume and every menu-visibility change can call pasteClipboardData, whose Paste
 * button fills the field and runs the same onClick path as the download button. While a request
 * runs, the progress bar replaces the button. The result's status then picks one outcome: a
 * dialog, a toast, a jump to the login screen, or the media screen.
 */
package com.daltavel.instasave.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.ImageV2Activity;
import com.daltavel.instasave.activity.LoginActivity;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetURLResponse;
import com.daltavel.instasave.api.GetUpgradeResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.User;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.BaseView;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.main.MainPresenter;
import com.daltavel.instasave.main.UpdateApp;
import com.daltavel.instasave.utils.ResponseCode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements BaseView so MainPresenter, created in init, can report back to it. Implements
 * OnClickListener for the download button, and its dialogs also call onClick directly.
 */
public class MediaFragment extends Fragment implements BaseView<Media>, View.OnClickListener {

    /**
     * Kept across view recreation, so later onCreateView calls reuse the same views, including the
     * text already typed.
     */
    private View rootView;
    private Button previewButton;
    private ProgressBar progressBar;
    private MainPresenter mainPresenter;
    private EditText urlText;
    /**
     * Set in pasteClipboardData so the clipboard dialog's Clear button can reach it after that
     * method has returned.
     */
    private ClipboardManager clipboard;
    /**
     * Page name sent to the analytics agent; onResume opens the page and onPause closes it under
     * this same name.
     */
    private String mPageName = "media";
    TextView promoteMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation and init run only on the first call, so listeners and the presenter are
        // created once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home2, container, false);
            init(rootView);
        }

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.protocol_download2));
        // A reused rootView can still be attached to the previous container, and Android throws if
        // a view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }


    /**
     * Runs on every menu-visibility change, whether the page is being shown or hidden, and leaves
     * the decision to didVisibilityChange.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        didVisibilityChange();
    }

    @SuppressLint("RestrictedApi")
    protected void didVisibilityChange() {
        // All three checks must pass: the fragment is resumed, its menu is visible, and the host
        // reports tab 2 as current. Only then is the clipboard offered.
        if (isResumed() && isMenuVisible() && ((MainActivity) getActivity()).getCurrentTab() == 2) {
            this.pasteClipboardData();
        }
    }


    /**
     * Runs once per rootView, from onCreateView. It binds the views, hides the progress bar, and
     * creates the presenter with this fragment as its view.
     */
    private void init(View container) {
        urlText = container.findViewById(R.id.url2);
        previewButton = container.findViewById(R.id.download2);
        promoteMsg = container.findViewById(R.id.promoted_app);
        // Sets only the text here; onResume sets both text and visibility each time the page comes
        // back.
        if (AppConfig.config.isShowPromoteApp()) {
            promoteMsg.setText(AppConfig.config.getPromoteApp());
        }

        progressBar = container.findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setOnClickListener(this);
        mainPresenter = new MainPresenter(this);

        urlText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Writes true under the "help" key the first time; on later starts the value is already
        // true and no write happens.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isFirstStart = mPrefs.getBoolean(welcomeScreenSHwonPref, false);
        if (!isFirstStart) {
            SharedPreferences.Editor e = mPrefs.edit();
            e.putBoolean(welcomeScreenSHwonPref, true);
            e.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The forced show is followed at once by a hide on the fragment view's window, so the net
        // effect is that the keyboard closes before the request.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getView(), InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        String url = urlText.getText().toString();
        if (url == null || url.trim().length() == 0 || !url.contains("http")) {
            Toast.makeText(getActivity(), R.string.hint_url, Toast.LENGTH_SHORT).show();
            return;
        }
        getData(url);

    }

    /**
     * Sends the link as the single "url" entry of the request map. The callback restores the
     * controls and then maps the result status to one user-facing outcome.
     */
    private void getData(String urlString) {
        Map<String, String> map = new HashMap<>();
        map.put("url", urlString);

        // Hiding and disabling the button stops a second request while one is in flight; both
        // success and failed restore it before doing anything else.
        progressBar.setVisibility(View.VISIBLE);
        previewButton.setEnabled(false);
        previewButton.setVisibility(View.INVISIBLE);
        // Counts each submitted link as a "media_click" analytics event.
        MobclickAgent.onEvent(getActivity(), "media_click");
        ApiService.getURL(map, new ApiService.ApiResponseCallback<Result<GetURLResponse>>() {

            @Override
            public void success(final Result<GetURLResponse> result) {
                // A fragment that has left its screen while the request ran has nothing to show.
                if (getActivity() == null) {
                    return;
                }
                // Views may only be touched on the main thread, so all UI work from the callback
                // is posted through the activity.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setEnabled(true);
                        // Statuses are checked in a fixed order: download limit, daily limit,
                        // expired login, and only then isOK. A limit status therefore wins even if
                        // data was sent with it.
                        if (result.getStatus() == ResponseCode.DownloadLimited.getCode()) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    ((MainActivity) getActivity()).showActivateDialog(getContext());
                                }
                            });

                        } else if (result.getStatus() == ResponseCode.TodayDownloadLimit.getCode()) {
                            // Daily limit reached: a short toast only; the button is already
                            // restored, so the user can try again later.
                            Toast.makeText(getActivity(),
                                    "今天提取数量已达到上限。 请明天继续使用.",
                                    Toast.LENGTH_SHORT).show();

                        }
                        else if (result.getStatus() == ResponseCode.LOGIN_EXPIRED.getCode()) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Login data is cleared before LoginActivity starts, and the
                                    // host activity is finished so Back does not return to a
                                    // logged-out screen.
                                    InstaSaveAPP.getInstance().clearLoginData();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }
                            });

                        } else if (result.isOK() && result.getData() != null) {
                            // A successful result can still lack media or come from a private
                            // account. Each of those cases gets its own dialog, and only the
                            // remaining case opens the media screen.
                            GetURLResponse data = result.getData();
                            Media media = data.getMedia();
                            User user = data.getUser();
                            if (media == null) {

                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setMessage(getString(R.string.please_login_instagram));
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                dialog.show();
                            } else if (user != null && user.isPrivate()) {
                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setIcon(R.drawable.dialog_info_small);
                                dialog.setMessage(getString(R.string.account_set_private));
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                dialog.show();
                            } else {
                                // Passes the media object, the source tag "media" and the link as
                                // it now reads in the field.
                                Intent intent = new Intent(getActivity(), ImageV2Activity.class);
                                intent.putExtra("media", media);
                                intent.putExtra("from", "media");
                                intent.putExtra("url", urlText.getText().toString());
                                startActivity(intent);
                            }

                        } else {
                            // Any other status gets both a toast and the hideProgress error
                            // dialog. With an empty msg, the fallback branch there shows two
                            // spaces followed by the server-problem text.
                            Toast.makeText(getActivity(),
                                    "链接处理失败",
                                    Toast.LENGTH_SHORT).show();
                            hideProgress("", result.getStatus());

                        }
                    }
                });
            }

            @Override
            public void failed(Exception e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setEnabled(true);

                        Toast.makeText(getActivity(),
                                "链接处理失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public Class getResponseType() {
                return GetURLResponse.class;
            }
        });
    }


    /**
     * Presenter path to the same result as getData's final branch: it restores the controls and
     * opens ImageV2Activity with the same three extras.
     */
    @Override
    public void showData(Media media) {
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setEnabled(true);
        previewButton.setVisibility(View.VISIBLE);

        Intent intent = new Intent(getActivity(), ImageV2Activity.class);
        intent.putExtra("media", media);
        intent.putExtra("from", "media");
        intent.putExtra("url", urlText.getText().toString());
        startActivity(intent);

    }

    /**
     * Mirror of the restore steps, but it leaves the button's enabled state alone.
     */
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one error dialog whose message comes from errorCode. Any code not matched falls back
     * to msg plus the server-problem text. Every branch gets the OK button added below.
     */
    public void hideProgress(String msg, int errorCode) {
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setEnabled(true);
        previewButton.setVisibility(View.VISIBLE);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setIcon(R.drawable.dialog_info_small);
        dialog.setTitle(R.string.error);
        if (errorCode == ResponseCode.BadRequest.getCode()) {
           msg = getString(R.string.msg_ig_server_not_work);
            dialog.setMessage(msg);
        } else if (errorCode == 4050) {
            msg = getString(R.string.not_found);
            dialog.setMessage(msg);
        } else if (errorCode == ResponseCode.NotFound.getCode()) {
            msg = getString(R.string.media_not_exits);
            dialog.setMessage(msg);
        } else if (errorCode == ResponseCode.URLNotSupport.getCode()) {
            msg = getString(R.string.media_url_not_support);
            dialog.setMessage(msg);
        } else if (errorCode == ResponseCode.ServerException.getCode()) {
            msg = getString(R.string.server_has_a_problem);
            dialog.setMessage(msg);
            // Retry reruns onClick, which reads the link field again, so whatever is in the field
            // at that moment is what gets resent.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MediaFragment.this.onClick(null);
                }
            });

        } else if (errorCode == ResponseCode.DownloadLimited.getCode()) {
            dialog.setTitle(R.string.activation);
            // The device id is added to the activation message so the user can quote it.
            String message = getString(R.string.msg_seller_need_to_activate) + " " + InstaSaveAPP.androidId;
            dialog.setMessage(message);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.have_pincode), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Copies the device id to the clipboard before opening MyActivity, so it can
                    // be pasted on that screen.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, InstaSaveAPP.androidId);
                    clipboard.setPrimaryClip(clip);
                    Intent intent = new Intent(getContext(), MyActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else if (errorCode == ResponseCode.AppVersionOld.getCode()) {
            dialog.setMessage(getString(R.string.msg_app_need_to_update));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

        } else {

            msg = msg + "  " + getString(R.string.server_has_a_problem);
            dialog.setMessage(msg);
        }
        // Added after the branch-specific buttons, so every error dialog has an OK button that
        // only dismisses it.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Offers the clipboard's first text item as a link. It returns quietly when there is no
     * activity, reading the clipboard throws, the clip is empty or not text, the text is already
     * in the field, or the text lacks "http".
     */
    private void pasteClipboardData() {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ClipData clipText;
        try {
            // Reading the clipboard can throw on some devices or states, so any exception simply
            // means no prompt.
            clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipText = clipboard.getPrimaryClip();
        } catch (Exception exx) {
            return;
        }
        if (clipText == null || clipText.getItemCount() <= 0) return;

        ClipData.Item clipItem = clipText.getItemAt(0);
        CharSequence charSequence = clipItem.getText();
        if (charSequence == null) {
            return;
        }
        String httpStr = charSequence.toString();
        boolean isUrlFormat = false;
        try {
            if (httpStr != null && httpStr.contains("http")) {
                isUrlFormat = true;
            }
        } catch (Exception exx) {
            Log.d("InstaSave", exx.getMessage());
        }

        // The field can be null-free empty, in which case "" is compared below.
        String currentVal = urlText.getText() != null ? urlText.getText().toString() : "";

        if (currentVal.equals(httpStr) || (currentVal != null && currentVal.trim().length() > 0 && httpStr.contains(currentVal))) return;
        if(!isUrlFormat) return;

        // Cut the first link out of the copied text, up to the next space
        String url = null;
        if (httpStr.contains("http") && !httpStr.startsWith("http")) {

            int postionIndex = httpStr.indexOf("http");
            int spaceIndex = httpStr.indexOf(" ", postionIndex);
            if (spaceIndex > 0) {
                url = httpStr.substring(postionIndex, spaceIndex);
            } else {
                url = httpStr.substring(postionIndex);
            }
        }
        if (httpStr.startsWith("http") && httpStr.contains(" ")) {
            url = httpStr.substring(0, httpStr.indexOf(" "));
        }
        // A clip that starts with "http" and has no space matches neither case above, so the whole
        // text is used.
        if (url == null || url.trim().length() == 0) {
            url = httpStr;
        }

        // The dialog shows the full clipboard text, not just the extracted link, so the user sees
        // what was copied.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setIcon(R.drawable.dialog_info_small);
        dialog.setTitle(R.string.clipboard_hint);
        dialog.setMessage(httpStr);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Replacing the clip with empty text stops the prompt coming back: empty text has
                // no "http", or equals an empty field.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
        });

        // The anonymous listener needs an effectively final variable, and url is reassigned above,
        // so it is copied here.
        String finalUrl = url;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.paste), new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Pasting goes straight into the download path, just as if the user had typed the
                // link and pressed the button.
                urlText.setText(finalUrl);
                MediaFragment.this.onClick(null);

            }
        });
        dialog.show();
        // AlertDialog creates its buttons inside show(), so the Paste button can only be tinted
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)

                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        setTitle();
        // Same tab-2 rule as didVisibilityChange, but here without the menu-visibility check.
        if (((MainActivity) getActivity()).getCurrentTab() == 2) {

            this.pasteClipboardData();
        }

        // Promotion text and visibility are set again on each resume. INVISIBLE, not GONE, keeps
        // the view's space in the layout.
        boolean showPromote = AppConfig.config.isShowPromoteApp();
        if (showPromote) {
            promoteMsg.setText(AppConfig.config.getPromoteApp());
        }
        promoteMsg.setVisibility(showPromote ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTitle() {

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.protocol_download2));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same name.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    /**
     * Asks the server for an update. If the status is either AppVersionOld or OK and data is
     * present, it hands the version URL to downloadAPP, then hides the progress bar on the main
     * thread.
     */
    private void upgrade() {
        progressBar.setVisibility(View.VISIBLE);

        ApiService.upgrade(null, new ApiService.ApiResponseCallback<Result<GetUpgradeResponse>>() {
            @Override
            public void success(final Result<GetUpgradeResponse> upgradeResponseResult) {
                // Any exception in handling the response, including a missing activity, is only
                // logged.
                try {

                    if ((upgradeResponseResult.getStatus() == ResponseCode.AppVersionOld.getCode() || upgradeResponseResult.isOK())
                        && upgradeResponseResult.getData() != null) {

                        final String versionURL = upgradeResponseResult.getData().getVersionURL();
                        downloadAPP(versionURL);

                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                } catch (Exception exx) {
                    Log.d("InstaSave", exx.getMessage());
                }
            }

            @Override
            public void failed(Exception ex) {

                // On failure a long toast reports that the new version could not be fetched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getActivity(),
                                R.string.error_get_new_version,
                                Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public Class getResponseType() {
                return GetUpgradeResponse.class;
            }
        });
    }

    /**
     * doInBackground is called directly, so the work runs on whichever thread calls downloadAPP,
     * here the upgrade callback. The application context is passed so the work does not hold the
     * activity.
     */
    private void downloadAPP(String url) {
        new UpdateApp(getActivity().getApplicationContext(), url).doInBackground(url);
    }

    /**
     * Opens an email chooser pre-filled with the app version, the device id and device details,
     * for sending feedback.
     */
    private void feedback() {
        String device_model = android.os.Build.MODEL;            // 设备型号
        String version_sdk = android.os.Build.VERSION.SDK;      // 设备SDK版本
        String version_release = android.os.Build.VERSION.RELEASE;              // 设备的系统版本
        String device_brand = android.os.Build.BRAND;
        PackageInfo info = null;
        try {
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageName = info.packageName;
        String versionName = info.versionName;


        // Filled from the default display to report the screen's width and height in pixels.
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

//屏幕宽度（像素）
        int width = dm.widthPixels;

//屏幕高度（像素）

        int height = dm.heightPixels;
        String appName = getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // The subject carries the app name, version and device id, so a message can be identified
        // without opening it.
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": InstaSave-" + versionName + " uid: " + InstaSaveAPP.androidId);
        // Each detail line ends with both CRLF and a br tag, so the body reads line by line
        // whether the mail app treats it as plain text or HTML.
        intent.putExtra(Intent.EXTRA_TEXT, "\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<br><br><br><br><br><br><br><br>"
                + "uid: " + InstaSaveAPP.androidId + "         \r\n"
                + "<br>packageName: \t" + packageName + "         \r\n"
                + "<br>app version: \t" + versionName + "         \r\n"
                + "<br>device_model: \t" + device_model + "         \r\n"
                + "<br>version_sdk: \t" + version_sdk + "         \r\n"
                + "<br>version_release: \t" + version_release + "         \r\n"
                + "<br>brand: \t" + device_brand + "         \r\n"
                + "<br>width: \t" + width + "         \r\n"
                + "<br>height: \t" + height + "         \r\n"
                + "<br>");
        try {

            // With no app able to send the intent, startActivity throws ActivityNotFoundException,
            // which is turned into a toast asking the user to install an email app.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_by)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.please_install_e_mail_app, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Default shared preferences of the host activity, loaded in init.
     */
    SharedPreferences mPrefs;
    /**
     * Preference key written once in init to mark that the first start has happened.
     */
    final String welcomeScreenSHwonPref = "help";
}
