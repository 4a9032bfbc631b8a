/*
 * Helper base class for fragments. It sends intents that view or share files and links, loads and
 * shows interstitial ads from one of two ad SDKs, and builds custom-layout dialogs. Ad flow:
 * loadIadAds picks the SDK and ad id from config, then calls loadTencentAds or loadToutiaoAds.
 * When an ad arrives, the load callback sets loadAds and calls showAds, which posts to the
 * caller's Handler and shows whichever ad field is set. The fields iad, ttIad and loadAds are
 * shared across these calls and overwritten on each load. The instance dialog helpers fill in text
 * and handlers, then delegate to the static showDialog.
 */
package com.daltavel.instasave.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.api.BaseResponse;
import com.daltavel.instasave.config.AdConfig;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

import java.io.File;
import java.util.Random;

public class BaseFragment extends Fragment {
    public static final int STAR_INDEX = 0;
    public static final int EXPLORE_INDEX = 1;
    public static final int MEDIA_INDEX = 2;
    public static final int DOWNLOAD_INDEX = 3;
    public static final int USER_INDEX = 3;
    /**
     * Interstitial from the com.zh.pocket SDK. It is replaced on each loadToutiaoAds call and
     * shown by showAds once loadAds is true.
     */
    public InterstitialAD iad;
    /**
     * Tencent unified interstitial. It is created and assigned in getIAD, and replaced on every
     * loadTencentAds call.
     */
    public UnifiedInterstitialAD ttIad;
    /**
     * Gate checked by showAds. The load callbacks set it to true; only loadToutiaoAds resets it to
     * false before starting a new load.
     */
    public boolean loadAds;


    public static void playVideo(Context context, File video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(video), "video/*");
        context.startActivity(intent);
    }

    /**
     * The url string is parsed as-is into EXTRA_STREAM; no chooser is shown.
     */
    public static void shareVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "InstaSave");
        intent.putExtra(Intent.EXTRA_TEXT, " developped by Jordan");
        context.startActivity(intent);
    }

    /**
     * The MIME type is fixed to image/jpeg whatever the url points to; title is used only as the
     * chooser heading.
     */
    public static void shareImage(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        intent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "InstaSave");
        // Extras are keyed, so this put replaces the EXTRA_TEXT set above, and receivers get the
        // url followed by the appended suffix.
        intent.putExtra(Intent.EXTRA_TEXT, url + " developped by Jordan");
        context.startActivity(intent);
    }

    public static void viewPhoto(Context context, File photo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(photo), "image/*");
        context.startActivity(intent);
    }

    /**
     * Builds the Tencent ad, stores it in ttIad and returns it. Receiving an ad triggers showAds
     * straight away, so a load always leads to a show attempt. Analytics events are named sub plus
     * a suffix, e.g. sub "home" logs "home_impl" on receive, "home_exposure" and "home_click".
     */
    private UnifiedInterstitialAD getIAD(final Handler handler, final boolean full, final String adId, final String sub) {
        ttIad = new UnifiedInterstitialAD(getActivity(), adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                InstaSaveAPP.log(adId + " onADReceive ");
                // Must be set before showAds, because the posted runnable reads this flag when it
                // runs.
                loadAds = true;
                MobclickAgent.onEvent(getActivity(), sub + "_impl");
                showAds(handler, sub, full);
            }

            @Override
            public void onVideoCached() {
                InstaSaveAPP.log(adId + " onVideoCached ");
            }

            @Override
            public void onNoAD(AdError adError) {
                // A no-fill only logs; there is no retry and loadAds is left as it was.
                InstaSaveAPP.log("'" + adId + "' no AD." + adError.getErrorCode() + " " + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                InstaSaveAPP.log(adId + " onADOpened ");
            }

            @Override
            public void onADExposure() {
                InstaSaveAPP.log(adId + " onADExposure ");
                MobclickAgent.onEvent(getActivity(), sub + "_exposure");
            }

            @Override
            public void onADClosed() {
                InstaSaveAPP.log(adId + " onADClosed ");
            }

            @Override
            public void onADLeftApplication() {
                InstaSaveAPP.log(adId + " onADLeftApplication ");
            }

            @Override
            public void onADClicked() {
                InstaSaveAPP.log(adId + " onADClicked ");
                MobclickAgent.onEvent(getActivity(), sub + "_click");
            }

            @Override
            public void onRenderSuccess() {
                InstaSaveAPP.log(adId + " onRenderSuccess ");

            }

            @Override
            public void onRenderFail() {
                InstaSaveAPP.log(adId + " onRenderFail ");

            }
        });
        return ttIad;
    }

    /**
     * Order matters: the ad must exist, via getIAD, before the media listener and video options
     * are attached, and all of them before the load call. The load then answers asynchronously
     * through onADReceive.
     */
    private void loadTencentAds(Handler handler, boolean full, final String adId, String sub) {
        ttIad = getIAD(handler, full, adId, sub);
        ttIad.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                InstaSaveAPP.log(adId + " onVideoInit ");
            }

            @Override
            public void onVideoLoading() {
                InstaSaveAPP.log(adId + " onVideoLoading ");
            }

            @Override
            public void onVideoReady(long l) {
                InstaSaveAPP.log(adId + " onVideoReady ");
            }

            @Override
            public void onVideoStart() {
                InstaSaveAPP.log(adId + " onVideoStart ");
            }

            @Override
            public void onVideoPause() {
                InstaSaveAPP.log(adId + " onVideoPause ");
            }

            @Override
            public void onVideoComplete() {
                InstaSaveAPP.log(adId + " onVideoComplete ");
            }

            @Override
            public void onVideoError(AdError adError) {
                InstaSaveAPP.log(adId + " onVideoError " + adError.getErrorCode() + " " + adError.getErrorMsg());
            }


            @Override
            public void onVideoPageOpen() {
                InstaSaveAPP.log(adId + " onVideoPageOpen ");
            }

            @Override
            public void onVideoPageClose() {
                InstaSaveAPP.log(adId + " onVideoPageClose ");
            }
        });
        // 设置视频素材的参数
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.build();
        videoOption = builder.setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .build();
        // Set before loading so the muted autoplay and detail-page settings apply to the video
        // that is fetched.
        ttIad.setVideoOption(videoOption);
        // 加载广告
        if (full) {
            ttIad.loadFullScreenAD();
        } else {
            ttIad.loadAD();
        }
    }

    /**
     * Posting to the handler runs the SDK show calls on that handler's thread. The two ads are
     * checked independently, and ttIad must also report isValid(). Both paths log sub plus "_imp",
     * which is a different event from the "_impl" sent on load.
     */
    private void showAds(final Handler handler, final String sub, final boolean full) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != iad && loadAds) {
                    MobclickAgent.onEvent(getActivity(), sub + "_imp");
                    iad.showAD();
                }
                if (null != ttIad && loadAds && ttIad.isValid()) {
                    MobclickAgent.onEvent(getActivity(), sub + "_imp");
                    if (full) {
                        ttIad.showFullScreenAD(getActivity());
                    } else {
                        ttIad.show(getActivity());
                    }
                }
            }
        });

    }

    /**
     * Resolves which SDK to use for adKey, falling back to AppConfig.defaultAdType. The id is
     * looked up as "<adKey>_<source>" first and then as plain adKey. Any source other than the
     * Tencent one goes to loadToutiaoAds.
     */
    public void loadIadAds(Handler handler, boolean full, String adKey, String sub) {
        // A missing or empty mapping for adKey falls back to the default ad type.
        String adSource = AppConfig.adPositions.get(adKey);
        if (TextUtils.isEmpty(adSource)) {
            adSource = AppConfig.defaultAdType;
        }
        // With adKey "home" and source "x", "home_x" is looked up first, and plain "home" only if
        // that is empty.
        String adId = AdUtils.getConfigValue(adKey + "_" + adSource);
        if (TextUtils.isEmpty(adId)) {
            adId = AdUtils.getConfigValue(adKey);
        }
        InstaSaveAPP.log("加载广告 " + adSource + " '" + adId + "' " + adKey + "" + sub + " 类型 " + (full ? "全屏" : "弹窗"));

        // Only an exact match with secondaryAdType selects Tencent; any other source goes to the
        // other SDK.
        if (AppConfig.secondaryAdType.equals(adSource)) {
            //腾讯
            loadTencentAds(handler, full, adId, sub);
        } else {
            // full is not passed here, so this path always shows a non-fullscreen interstitial.
            loadToutiaoAds(handler, adId, sub);
        }
    }

    public void loadToutiaoAds(final Handler handler, String adId, final String sub) {
        // Cleared first so showAds cannot display the new iad before its onADLoaded fires.
        this.loadAds = false;
        iad = AdUtils.createInterstitialAd(getActivity(), adId);
        iad.setInterstitialADListener(new InterstitialADListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(ADError adError) {
                // Failure only records a sub plus "_failed" event; nothing is retried.
                MobclickAgent.onEvent(getActivity(), sub + "_failed");
            }

            @Override
            public void onADLoaded() {
                loadAds = true;
                // Shows immediately with full fixed to false, then records the load event.
                showAds(handler, sub, false);
                MobclickAgent.onEvent(getActivity(), sub + "_impl");
            }

            @Override
            public void onADExposure() {
                MobclickAgent.onEvent(getActivity(), sub + "_exposure");
            }

            @Override
            public void onADClicked() {
                MobclickAgent.onEvent(getActivity(), sub + "_click");
            }

            @Override
            public void onADClosed() {
            }
        }); // 设置广告状态监听
        // The listener is attached before load so no load callback is missed.
        iad.load();
    }


    public void saveMedia(final Context context, String url, String filename) {
        Random random = new Random();
        random.nextInt(10);
    }

    /**
     * Shows a non-forced offer dialog. Confirming starts MyActivity through the fragment's own
     * startActivity.
     */
    protected void showDialog(Context context, Activity activity) {
        showDialog(context, R.layout.custom_layout,
                getResources().getString(R.string.gift_to_you),
                getResources().getString(R.string.vip_features),
                false,
                "开通",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myactivity = new Intent(context, MyActivity.class);
                        startActivity(myactivity);
                    }
                },
                "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    /**
     * Builds the dialog from server response fields. An empty button title becomes a default label
     * and a null title becomes "". With no cancel listener the close button is hidden. When
     * isMustUpgrade is true, the dialog can be neither dismissed nor cancelled, so the only action
     * is opening the upgrade link.
     */
    protected void showUpgradeDialog(Context context, Activity activity, BaseResponse baseResponse) {
        String title = baseResponse.getUpgradeTitle();
        String buttonTitle = baseResponse.getUpgradeButton();
        String desc = baseResponse.getUpgradeContent();
        boolean forceUpgrade = baseResponse.isMustUpgrade();
        final String URL = baseResponse.getUpgradeURL();
        if (TextUtils.isEmpty(buttonTitle))
            buttonTitle = "升级版本";
        showDialog(context, R.layout.custom_layout,
                TextUtils.isEmpty(title) ? "" : title,
                desc, forceUpgrade, buttonTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(URL));
                        // Started through the activity argument rather than the fragment.
                        activity.startActivity(i);
                    }
                },
                null,
                null);
    }

    /**
     * The layout must contain tv_dialog_title, tv_dialog_content, view_no and view_yes; the
     * nobutton text view is null-checked. Returns the shown dialog, or null if show() throws, so
     * callers must handle null.
     */
    public static Dialog showDialog(Context context, int layoutId, String title,
                                    String content, final boolean forced,
                                    String okLabel, final View.OnClickListener yesButtonListener,
                                    String cancelLabel,
                                    final View.OnClickListener finalCancelListener) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // getWindow() is null-checked before each use; the background is made transparent so the
        // inflated layout draws its own shape.
        if (dialogWindow != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);

        tvTitle.setText(title);
        tvContent.setText(content);
        TextView tvNo = view.findViewById(R.id.nobutton);
        // The no button appears only when a cancel listener is given. A null cancelLabel keeps
        // whatever text the layout defines.
        if (finalCancelListener != null) {
            view.findViewById(R.id.view_no).setVisibility(View.VISIBLE);
            if (null != tvNo) {
                tvNo.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.view_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When forced, the click skips dismissal and the dialog stays open, but the
                    // listener still runs.
                    if (!forced)
                        dialog.dismiss();
                    if (null != finalCancelListener) {
                        finalCancelListener.onClick(v);
                    }
                }
            });
            if (cancelLabel != null && null != tvNo) {
                tvNo.setText(cancelLabel);
            }
        } else {
            view.findViewById(R.id.view_no).setVisibility(View.GONE);
            if (null != tvNo) {
                tvNo.setVisibility(View.GONE);
            }
        }

        View yesBtn = view.findViewById(R.id.view_yes);

        TextView tvYes = view.findViewById(R.id.yesbutton);

        // A null okLabel hides the yes views with INVISIBLE, so they still take up layout space.
        if (okLabel != null && tvYes != null) {
            tvYes.setText(okLabel);
        } else {
            tvYes.setVisibility(View.INVISIBLE);
            yesBtn.setVisibility(View.INVISIBLE);
        }
        yesBtn.setOnClickListener(yesButtonListener);

        // This wrapper dismisses the dialog unless it is forced, then forwards the click to
        // yesButtonListener if one was given.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forced)
                    dialog.dismiss();
                if (null != yesButtonListener) {
                    yesButtonListener.onClick(v);
                }
            }
        });
        dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // A forced dialog cannot be closed with the back button or an outside touch.
        if (forced) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        try {
            dialog.show();
            return dialog;
        } catch (Throwable e) {
            return null;
        }
    }
}
