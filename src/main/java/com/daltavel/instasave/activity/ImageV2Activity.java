/*
 * Shows one post from the "media" extra, as a single preview or as a paged carousel with dots, and
 * lets the user save it or copy its caption. Every save passes saveAll's gates: a daily quota for
 * non-VIP users, storage permission, and a reward video for free users. Then save picks a path: a
 * single-item video goes to a DownloadThread, a single image to DownloadManager polled each second
 * by a Timer, and a carousel to a worker thread that calls downloadFile per item. Progress reaches
 * the main thread through handler for the poll and through mHandler for downloadFile, where the
 * static finished counter tracks carousel items.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.DateFormatter;
import com.daltavel.instasave.utils.DensityUtils;
import com.daltavel.instasave.utils.DialogUtils;
import com.daltavel.instasave.utils.LoadingDialog;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.error.ADError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImageV2Activity extends BaseActivity {


    /**
     * Set to true in onCreate for free users. While it is true, saveAll offers a reward video
     * instead of saving. The dialog's watch button clears it, so the saveAll that onReward later
     * calls goes straight through to save.
     */
    private boolean needShowAds = false;

    private ImageView ivLogo;
    private ImageView mediaImage;
    private ImageView videoImage;
    private ImageView ivCarousel;

    private ConstraintLayout silideLayout;
    private TextView processText;
    Button downloadButton;
    private Button saveWenan;
    private TextView tvWenAn;
    private RelativeLayout.LayoutParams rParams;
    /**
     * Size in pixels of each carousel dot, from 8dp in initViewPage; it is used for both the width
     * and the height.
     */
    private int widthPixel;
    private int liftPixel;
    private UnifiedInterstitialAD ttIad;
    private ViewPager viewPager;
    private LinearLayout ll_points;
    private RewardVideoAD rewardVideoAD;
    private com.qq.e.ads.rewardvideo.RewardVideoAD ttRewardVideoAD;
    // 加载激励视频成功
    private boolean videoAdsLoaded;
    /**
     * Set in onCreate only when the post's carousel list is non-empty. When it is non-null,
     * savePhotos hands off to downloadMore and the pager listener shows the video badge for each
     * page.
     */
    private List<Media> sidecarMedias;
    /**
     * Last file written by downloadFile; playVideo plays it while it still exists instead of
     * offering a download.
     */
    private File downloadFile;
    Media media;
    /**
     * Polls the DownloadManager row for savePhotos; onDestroy cancels it if it is still running.
     */
    private Timer timer;
    private TimerTask task;
    ConstraintLayout progressLayout;
    ProgressBar loadingBar;
    ProgressBar pb;
    private long id;

    /**
     * Number of carousel items whose download reported 100. downloadMore resets it and mHandler's
     * callback increments it. Being static, it is shared by every instance of this activity.
     */
    static int finished = 0;
    private String from;
    /**
     * Set by initHandle; receives the progress messages that this screen's downloadFile sends.
     */
    private Handler mHandler;
    /**
     * The VIP dialog last shown by showBuyVipDialog; its close button dismisses whatever this
     * field holds at click time.
     */
    private  Dialog dialog;

    /**
     * Reports the saved URL or URLs to the server with the post id and the caller's from value. On
     * an OK reply with data, today's and this month's counts are copied into the current user only
     * when today's count is above 0, and the daily free count only when it is above 0, so a zero
     * in the reply never overwrites the local value. A failed request is ignored.
     */
    private void feedback(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", media.getId());
        params.put("url", url);
        params.put("from", from);
        ApiService.feedback(params, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(Result<GetUserResponse> response) {
                if (response.isOK() && response.getData() != null) {
                    GetUserResponse userResponse = response.getData();
                    int today = userResponse.getTodayCount();
                    int monthCount = userResponse.getMonthCount();
                    if (today > 0) {
                        InstaSaveAPP.currentUser.setTodayCount(today);
                        InstaSaveAPP.currentUser.setMonthCount(monthCount);
                    }
                    int dayfreeCount = userResponse.getDayFreeCount();
                    int monthfreeCount = userResponse.getMonthFreeCount();
                    if (dayfreeCount > 0) {
                        InstaSaveAPP.currentUser.setDayFreeCount(dayfreeCount);
                    }
                }

            }

            @Override
            public void failed(Exception e) {

            }

            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        });
    }

    /**
     * Builds the progress handler used by downloadFile. Handler(Callback) binds to the looper of
     * the calling thread, and onCreate calls this on the main thread, so views can be changed here
     * although downloadFile sends from worker threads.
     */
    private void initHandle() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // message.what carries either a percent from 0 to 100 or, for a carousel, the
                // completion marker 100.
                int prog = message.what;

                List<Media> sidecar = media.getSideCarMedia();
                // A post with no carousel list, or with one item, shows each percent directly on
                // the bar and the label.
                if (sidecar == null || sidecar.size() == 1) {
                    pb.setProgress(prog);
                    processText.setText(prog + "" + "%");
                    return false;
                }
                // Each item adds one completion, so total equals the item count.
                int total = media.getSideCarMedia().size() * 1;
                int size = media.getSideCarMedia().size();
                // In a carousel only completions count. With 4 items, the third completion gives
                // finished = 3 and 3 * 100.0 / 4 = 75, shown as 75%.
                if (message.what == 100) {
                    finished++;
                    double percent = (finished * 100.0) / total;
                    pb.setProgress((int) percent);
                    processText.setText((int) percent + "" + "%");
                    System.out.println(finished + "/" + size + "\t" + percent);
                }


                // The all-done alert appears once every item has reported its completion.
                if (finished == size) {
                    DialogUtils.showAlertDialog(ImageV2Activity.this, "全部下载完成", "");
                }
                return false;
            }
        });
    }


    /**
     * Binds the views and sets the button labels, so onCreate must call it before initViewPage and
     * before anything that touches these views. It reads media, so media must already be set.
     */
    private void initUI() {
        ivLogo = findViewById(R.id.iv_logo);
        mediaImage = findViewById(R.id.media_image);
        videoImage = findViewById(R.id.video_image);
        ivCarousel = findViewById(R.id.iv_carousel);
        processText = findViewById(R.id.process_text);
        tvWenAn = findViewById(R.id.tv_wenan);
        downloadButton = findViewById(R.id.button_download);
        saveWenan = findViewById(R.id.save_wenan);
        progressLayout = findViewById(R.id.progression_layout);
        loadingBar = findViewById(R.id.loading_bar);
        pb = findViewById(R.id.progressBar);
        ll_points = findViewById(R.id.ll_points);
        viewPager = findViewById(R.id.viewPager);
        silideLayout = findViewById(R.id.viewPagerLayout);
        TextView takeAt = findViewById(R.id.takeAt);
        // The taken-at line stays in its layout state unless the post has a non-empty value.
        if (!TextUtils.isEmpty(media.getTakeAt())) {
            takeAt.setVisibility(View.VISIBLE);
            takeAt.setText(media.getTakeAt());
        }

        // The button goes through saveAll, so the quota, permission and ad gates apply to every
        // click.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveAll();

            }
        });
        // 判断是否是普通贴子还是多图，如果是普通贴子，为保存图片或者下载，如果是多图为保存全部
        if (!media.isVideo()) {
            downloadButton.setText("保存图片");
        }
        // this is a carousel media, so you can download entire medias at once.
        if (media.getSideCarMedia() != null) {
            // Set after the image label, so any post with a carousel list, even an image post,
            // ends up with the save-all label.
            downloadButton.setText("保存全部");
        }
        String wenan = media.getCaption();
        // The caption button appears only for a non-empty caption.
        if (wenan != null && wenan.length() > 0) {
            saveWenan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the carousel only when getSidecar() is above 1. It creates one full-size image view
     * and one gray dot per item, hides the single preview and shows the carousel marker and the
     * pager. The views are counted from getSidecar() but the URLs come from getSideCarMedia(); the
     * adapter reads both lists by the same position, so the two must have the same length.
     */
    private void initViewPage() {
        // 设置一些参数给ViewPage
        widthPixel = DensityUtils.dp2px(this, 8);
        liftPixel = DensityUtils.dp2px(this, 15);
        List<AppCompatImageView> imageViews = new ArrayList<>();
        // 设置点

        int sidecar = media.getSidecar();
        // Single posts keep the plain preview, so no pager and no dots are built.
        if (sidecar <= 1) {
            return;
        }
        mediaImage.setVisibility(View.INVISIBLE);


        ivCarousel.setVisibility(View.VISIBLE);

        silideLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Position i in imageViews matches dot i in ll_points, which updateIndicator relies on.
        for (int i = 0; i < sidecar; i++) {
            AppCompatImageView imageView = new AppCompatImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageViews.add(imageView);
            //小点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.photo_carousel_circle_gray);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixel, widthPixel);

            point.setLayoutParams(layoutParams);
            ll_points.addView(point);
        }


        // Each page loads the item's image URL, including video items, whose image serves as their
        // preview.
        List<String> urls = new ArrayList<>();
        List<Media> media1 = this.media.getSideCarMedia();
        for (Media media : media1) {
            urls.add(media.getImage());
        }
        rParams = new RelativeLayout.LayoutParams(widthPixel, widthPixel);


        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(urls, imageViews, this);
        viewPager.setAdapter(imagePagerAdapter);
        // onPageScrolled reports the leftmost page shown while dragging and after settling, so the
        // video badge and the dots follow that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the carousel list was empty, sidecarMedias stays null; the badge is then
                // left as it is and only the dots update.
                if (sidecarMedias != null) {
                    Media media = sidecarMedias.get(position);
                    if (media != null) {
                        // 设置视频控件的标识
                        videoImage.setVisibility(media.isVideo() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                updateIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Resets the inherited loadAds flag and requests an interstitial through the inherited
     * loadIadAds, passing mHandler and this screen's placement names. onCreate calls it only after
     * initHandle, so mHandler is already set.
     */
    private void loadAds() {
        loadAds = false;
        loadIadAds(mHandler, false, "image_view_inter", "ad_inter_image");
    }

    /**
     * Creates and loads a reward video with server-side verification, for platforms other than the
     * primary one. onADLoad sets videoAdsLoaded, which saveAll needs before it offers the ad, and
     * onReward calls saveAll again; by then the watch button has cleared needShowAds, so the save
     * goes through.
     */
    private void loadTtVideoRewards(String unitId) {
        ttRewardVideoAD = new com.qq.e.ads.rewardvideo.RewardVideoAD(this, unitId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                InstaSaveAPP.log(unitId + " rewards onADLoad ");
                // saveAll checks this flag together with the ad object before it shows the
                // watch-video dialog.
                videoAdsLoaded = true;
            }

            @Override
            public void onVideoCached() {
                InstaSaveAPP.log(unitId + " rewards onVideoCached ");
            }

            @Override
            public void onADShow() {
                InstaSaveAPP.log(unitId + " rewards onADShow ");
                MobclickAgent.onEvent(ImageV2Activity.this, "image_rewards_imp");

            }

            @Override
            public void onADExpose() {
                InstaSaveAPP.log(unitId + " rewards onADExpose ");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward starts the save; saveAll still rechecks the quota and the permission.
                saveAll();
                InstaSaveAPP.log(unitId + "  rewards onReward " + map);
            }

            @Override
            public void onADClick() {
                InstaSaveAPP.log(unitId + " rewards onADClick ");
                MobclickAgent.onEvent(ImageV2Activity.this, "image_rewards_click");
            }

            @Override
            public void onVideoComplete() {
                InstaSaveAPP.log(unitId + " rewards onVideoComplete ");
            }

            @Override
            public void onADClose() {
                InstaSaveAPP.log(unitId + " rewards onADClose ");
            }

            @Override
            public void onError(AdError error) {
                InstaSaveAPP.log(unitId + " rewards onError " + error.getErrorCode() + " " + error.getErrorMsg());
            }
        }, false);
        // A missing user id is stored as 0, so uid is then "0".
        String email = InstaSaveAPP.getInstance().getStringPref("email", "");
        long userid = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", InstaSaveAPP.androidId);
        params.put("appId", "1000");
        params.put("uid", userid + "");
        String openId = InstaSaveAPP.currentUser.getOpenid();
        if (!TextUtils.isEmpty(openId)) {
            params.put("openid", openId);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        Gson gson = new Gson();
        // Gson turns the map into a JSON object. The map is a HashMap, so the field order in the
        // string is not fixed.
        String customData = "" + gson.toJson(params);

        ServerSideVerificationOptions videoOptions = new ServerSideVerificationOptions.Builder()
                .setCustomData(customData)
                .setUserId(userid + "").build();

        // The verification options must be set before loadAD so that they go with this load.
        ttRewardVideoAD.setServerSideVerificationOptions(videoOptions);

        ttRewardVideoAD.loadAD();
    }
    /**
     * Reward video for the primary platform. onADLoaded sets videoAdsLoaded, onFailed clears it,
     * and onReward calls saveAll, as in loadTtVideoRewards. The user preferences and the map are
     * read the same way there.
     */
    private void loadVideoRewards(String unitId) {
        rewardVideoAD = new RewardVideoAD(this, unitId);
        rewardVideoAD.setRewardVideoADListener(new com.zh.pocket.ads.reward_video.RewardVideoADListener() {
            @Override
            public void onADLoaded() {
                videoAdsLoaded = true;
            }

            @Override
            public void onADShow() {
                InstaSaveAPP.log("imageRewards " + "onADShow ");

            }

            @Override
            public void onADExposure() {
                InstaSaveAPP.log("imageRewards " + "onADExposure ");

            }

            @Override
            public void onADClosed() {
                InstaSaveAPP.log("imageRewards " + "onADClosed ");

            }

            @Override
            public void onADClicked() {
                InstaSaveAPP.log("imageRewards " + "onADClicked ");

            }

            @Override
            public void onReward() {
                InstaSaveAPP.log("imageRewards " + "onReward ");
                saveAll();

            }

            @Override
            public void onVideoCached() {
               
            }

            @Override
            public void onSkippedVideo() {
                InstaSaveAPP.log("imageRewards " + "onSkippedVideo ");
            }

            @Override
            public void onVideoComplete() {
                InstaSaveAPP.log("imageRewards " + "onVideoComplete ");
            }

            @Override
            public void onFailed(ADError adError) {
                // With the flag false, saveAll shows the VIP dialog instead of offering this ad.
                videoAdsLoaded = false;
                InstaSaveAPP.log("imageRewards " + "ads " + adError.toString());

            }

            @Override
            public void onSuccess() {
                InstaSaveAPP.log("imageRewards " + "onSuccess ");

            }
        });

        String email = InstaSaveAPP.getInstance().getStringPref("email", "");
        long userid = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", InstaSaveAPP.androidId);
        params.put("appId", "1000");
        params.put("uid", userid + "");
        String openId = InstaSaveAPP.currentUser.getOpenid();
        if (!TextUtils.isEmpty(openId)) {
            params.put("openid", openId);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }


        Gson gson = new Gson();
        String customData = "" + gson.toJson(params);
        rewardVideoAD.loadAD();

    }

    /**
     * Saves a single image through the system DownloadManager into the app's folder under Pictures,
     * named by the current time in milliseconds. Carousels go to downloadMore instead.
     */
    private void savePhotos() {
        InstaSaveAPP.log("save photos " + this.sidecarMedias);
        // The DownloadManager service is fetched before the carousel branch but used only on the
        // single-image path.
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (this.sidecarMedias != null) {
            downloadMore();
            return;
        }
        String tamUrl = media.getMediaURL();

        // The post's media URL is the download source, even when the post is a video, since save
        // sends single-item videos elsewhere.
        Uri downloadUri = Uri.parse(tamUrl);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Filename of the downloaded file
        String filename = String.valueOf(System.currentTimeMillis());

        String title = "InstaSave";
        request.setTitle(title);
        // No download over roaming data, so while roaming the request may wait.
        request.setAllowedOverRoaming(false);


        // Set the local destination for the downloaded file to the app's folder under Pictures
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // Makes sure the folder exists; the request only names a path inside it.
        file.mkdirs();
        // The file is saved as the app name's folder plus the millisecond timestamp and ".jpg"
        // under Pictures.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, getString(R.string.app_name) + "/" + filename + ".jpg");

        // Resets the bar to 0 of 100 before queueing, so the first poll starts from a clean state.
        progressLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);

        pb.setProgress(0);
        pb.setMax(100);
        processText.setText("0%");
        // enqueue returns the download id; every poll filters the query by it to read only this
        // row.
        final Long enqueue = downloadManager.enqueue(request);


        //download progressbar
        final DownloadManager.Query query = new DownloadManager.Query();

        // Polls the download once per second. The timer stops itself on success or failure, and
        // at the latest when the screen is destroyed.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The query runs on the Timer thread; the cursor is closed at the end of each
                // tick.
                Cursor cursor = downloadManager.query(query.setFilterById(enqueue));

                if (cursor != null) {
                    // An empty cursor, for example after the download was removed, skips this tick
                    // without stopping the timer.
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Success sets the bar to 100 and hides the spinner but keeps the progress
                        // row visible.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            timer.cancel();
                            // This callback runs on the Timer thread, so the views change on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setProgress(100);
                                    progressLayout.setVisibility(View.VISIBLE);
                                    loadingBar.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            timer.cancel();
                        }
                        // The title and local URI are read each tick; only the title is sent on
                        // with the percent.
                        String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Integer percent, e.g. 512 of 2048 bytes gives 25; 0 while the size is
                        // still unknown (0 or -1).
                        int pro = bytesTotal > 0 ? (bytesDownloaded * 100) / bytesTotal : 0;

                        Message message = Message.obtain();
                        Bundle data = new Bundle();
                        data.putInt("pro", pro);
                        data.putString("name", title);
                        message.setData(data);
                        // The percent goes to handler, not to mHandler. handler is bound to the
                        // main thread, so the bar changes there.
                        handler.sendMessage(message);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        };
        // No delay before the first poll, then one poll every 1000 ms until cancel.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Shows the VIP offer. The open button starts PaymentV2Activity and leaves the dialog up; the
     * close button dismisses it and, when exit is true, also finishes this screen. The quota
     * checks and the no-ad case pass true, and only the watch-video dialog's privileges button
     * passes false.
     */
    private void showBuyVipDialog(boolean exit) {
        dialog = BaseFragment.showDialog(this, R.layout.vip_dialog,
                getResources().getString(R.string.video_pay_warning),
                getResources().getString(R.string.buy_vip_dialog_tips),
                true,
                "开通",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)

                    {
                        Intent intent = new Intent(ImageV2Activity.this, PaymentV2Activity.class);
                        ImageV2Activity.this.startActivity(intent);
                    }
                },
                "关闭",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With exit true the user cannot stay on the screen after refusing, which
                        // keeps the blocked save out of reach.
                        if (exit) {
                            finish();
                        }
                    }
                });


    }

    /**
     * Shows a loading dialog, queries the user and, on an OK reply with data, saves the info
     * through InstaSaveAPP. The loading dialog is dismissed on the UI thread after any reply
     * unless saving throws, and after a failure as well, which also shows a toast.
     */
    private void syncInfo(String callback) {
        LoadingDialog.showLoading(this, "同步中");
        ApiService.query(null, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public void success(final Result<GetUserResponse> response) {
                try {
                    // A reply that is not OK or has no data is skipped, and only the loading
                    // dialog is closed.
                    if (response.isOK() && response.getData() != null) {
                        InstaSaveAPP.saveUserInfo(response.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    // The callback may run off the main thread, so the dialog is dismissed through
                    // runOnUiThread.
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
                        LoadingDialog.dismissLoading();
                        Toast.makeText(ImageV2Activity.this, "获取失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }
        });
    }

    /**
     * Paints the dot at position black and every other dot gray. With 3 dots and position 1, dot 1
     * is black and dots 0 and 2 are gray; a position past the last dot leaves all of them gray.
     */
    private void updateIndicator(int position) {
        int total = ll_points.getChildCount();
        if (total > 0) {
            for (int i = 0; i < total; i++) {
                ImageView child = (ImageView) ll_points.getChildAt(i);
                child.setImageResource(i == position ? R.drawable.photo_carousel_circle_black :
                        R.drawable.photo_carousel_circle_gray);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup order matters here: the layout, then media, then initUI, initViewPage and
        // initHandle, and only then the quota and ad checks, which may return early.
        setContentView(R.layout.activity_image_v2);
        final Intent intent = getIntent();
        // Every later step reads media, so the caller must pass the "media" extra.
        media = (Media) intent.getSerializableExtra("media");
        from = intent.getStringExtra("from");
        initUI();

        // from was already read into the field, so this changes only what later getIntent() calls
        // return.
        intent.putExtra("from", "media");
        // Opened with from equal to "media", the screen hides the logo.
        if("media".equals(from)) {
            ivLogo.setVisibility(View.GONE);
        }

        setActionBar(getString(R.string.action_bar_title));
        // A video post without its own video URL but with exactly one carousel item takes that
        // item's video URL, so save can download it instead of returning early.
        if (media.isVideo() && media.getVideoURL() == null) {
            // check if side media == 1?
            List<Media> sidecarMedias = media.getSideCarMedia();
            if (sidecarMedias != null && sidecarMedias.size() == 1) {
                Media m = sidecarMedias.get(0);
                if (m != null && m.isVideo()) {
                    String videoURL = m.getVideoURL();
                    media.setVideoURL(videoURL);
                }
            }
        }

        // Runs after initUI, whose views it fills; it ignores posts with getSidecar() of 1 or
        // less.
        initViewPage();
        mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);


        // sidecarMedias stays null for a missing or empty list, so savePhotos then saves the
        // post's own media URL.
        if (media.getSideCarMedia() != null) {
            List<Media> sidecarMedias = media.getSideCarMedia();
            if (sidecarMedias != null && sidecarMedias.size() > 0) {
                this.sidecarMedias = sidecarMedias;
            }
        }

        // The spinner shows only for single posts, until Glide reports a result or the URL turns
        // out empty.
        if (media.getSidecar() <= 1) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // Without a post thumbnail, the first carousel item's thumbnail is used if it is a video,
        // otherwise its image.
        String url = media.getThumbnail();
        if (url == null) {
            // 多图片时，判断是否有视频等
            if (sidecarMedias != null && sidecarMedias.size() > 0) {
                Media media = sidecarMedias.get(0);
                if (media.isVideo()) {
                    url = media.getThumbnail();
                } else {
                    url = media.getImage();
                }
            }
        }
        tvWenAn.setText(media.getCaption());

        // The download button is enabled when the preview image is ready. Returning false from
        // both callbacks lets Glide still put the resource or the error image into the view.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    mediaImage.setImageResource(R.drawable.pop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The download button becomes usable once the preview has loaded.
                loadingBar.setVisibility(View.INVISIBLE);
                downloadButton.setEnabled(true);
                return false;
            }
        };

        // Only single posts load the main preview; carousel pages load in ImagePagerAdapter.
        if (url != null && media.getSidecar() <= 1) {
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(this)
                    .load(url)
                    .placeholder(R.drawable.post_card_loading_background);

            // The disk cache keeps both original and resized data, and the error image shows when
            // loading fails.
            RequestBuilder<Drawable> errorRequest =
                    thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.pop);
            errorRequest.listener(listener);
            errorRequest.into(mediaImage);
        }
        // An empty URL means nothing will load, so the spinner is hidden here instead.
        if (TextUtils.isEmpty(url) && media.getSidecar() <= 1) {
            loadingBar.setVisibility(View.INVISIBLE);
        }

        // Video posts get the play badge drawn above the preview.
        if (media.isVideo()) {
            videoImage.setVisibility(View.VISIBLE);
            videoImage.bringToFront();
        }


        // mHandler must exist before any download and before loadAds uses it; it is set ahead of
        // the quota check, which can return early.
        initHandle();
        // check to see if need to show the buy vip tips
        if (AppConfig.config.isImageLimit() && !InstaSaveAPP.currentUser.isVip()) {
            // With the image limit on and a non-VIP user, reaching the daily free count blocks the
            // screen. For example, 5 saves today against 5 free ones shows the VIP dialog, skips
            // the ad setup, and closing the dialog finishes the screen.
            int dayCount = InstaSaveAPP.currentUser.getTodayCount();
            if (dayCount >= InstaSaveAPP.currentUser.getDayFreeCount()) {
                MobclickAgent.onEvent(ImageV2Activity.this, "download_limit");
                showBuyVipDialog(true);
                return;
            }
        }
        // 图片查看次数
        MobclickAgent.onEvent(ImageV2Activity.this, "image_view_display");
        // 显示广告
        if (InstaSaveAPP.isFreeUser()) {
            // 分流查看是否要显示广告，

            needShowAds = true;
            // 检测一下今天的广告展示了多少次，如果超过了，那么就不显示广告了
            int rate = new Random().nextInt(100);
            // rate is open ?
            boolean show = rate <= AppConfig.config.getImageOpenAdsRate();

            // Ad setup for free users: the reward placement name is looked up in adPositions,
            // falling back to the default type. The unit id prefers the key name_platform and then
            // the bare name.
            String name = "image_view_rewards";
            String platform = AppConfig.adPositions.get(name);
            if (TextUtils.isEmpty(platform)) {
                platform = AppConfig.defaultAdType;
            }
            String unitId = AdUtils.getConfigValue(name + "_" + platform);
            if (TextUtils.isEmpty(unitId)) {
                unitId = AdUtils.getConfigValue(name);
            }
            // The counter key includes today's date as yyyyMMdd, so the interstitial count starts
            // again each day.
            String key = "image_open_ads_count_" + DateFormatter.formatDate("yyyyMMdd");
            int openedLimitTimes = InstaSaveAPP.getInstance().getPreferences().getInt(key, 0);

            // rate is 0 to 99, so a configured rate of 30 passes for 31 values. The interstitial
            // loads while the stored count is at most the configured maximum, and each load adds
            // one.
            if (show && openedLimitTimes <= AppConfig.config.getImageOpenMax()) {
                // load ad
                loadAds();
                InstaSaveAPP.getInstance().putPref(key, openedLimitTimes+1 );
            }
            InstaSaveAPP.log("load rewards ads " + platform + " " + unitId);
            // The reward video loads for every free user whatever the rate; the primary platform
            // uses loadVideoRewards and any other platform the verification variant.
            if (!AppConfig.primaryAdType.equals(platform)) {
                loadTtVideoRewards(unitId);
            } else {
                loadVideoRewards(unitId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the savePhotos poll so that no more ticks arrive for a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }




    /**
     * Downloads fileUrl into the app's folder under Movies for videos or under Pictures otherwise,
     * naming it filename plus an extension, and stores the file in downloadFile. It blocks, so
     * callers run it off the main thread. Progress goes to mHandler: per-chunk percents for a post
     * that is not a multi-item carousel, then a final 100 on each successful copy, which carousel
     * counting relies on. It throws IOException when storage is not mounted or the connection
     * fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public File downloadFile(String filename, String fileUrl, ProgressBar progressBar, Boolean isVideo) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url1 = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setConnectTimeout(30000);// 连接超时时间为30秒
            urlConnection.setReadTimeout(30000); // 读取超时时间为30秒

            // getContentLength returns -1 when the server gives no length; the long variant is
            // tried only if the int call throws.
            long totalBytes = 0;
            try {
                totalBytes = urlConnection.getContentLength();
            } catch (Throwable throwable) {
                try {
                    totalBytes = urlConnection.getContentLengthLong();
                } catch (Throwable throwable2) {
                    //
                }
            }
            long totalMBytes = totalBytes / 0x100000L;
            int total = (int) (totalMBytes);
            InputStream inputStream = urlConnection.getInputStream();

            String fileExt = ".jpeg";
            String videoExt;
            // For a null isVideo, a video/mp4 Content-Type marks the file as video, and the JPEG
            // check chooses the extension used for videos. A non-null isVideo skips the headers,
            // and videos get ".mp4".
            if (isVideo == null) {
                Map<String, List<String>> stringListMap = urlConnection.getHeaderFields();
                List<String> types = stringListMap.get("Content-Type");
                if (types != null && types.size() > 0) {
                    if (types.contains("video/mp4")) {
                        isVideo = true;
                    }
                    if (types.contains("image/jpeg") || types.contains("image/jpe")) {
                        videoExt = ".jpeg";
                    } else {
                        videoExt = ".mp4";
                    }
                } else {
                    videoExt = ".mp4";
                }

            } else {
                videoExt = ".mp4";
            }
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            // Images always keep ".jpeg"; only videos take videoExt.
            if (!isVideo) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else {
                fileExt = videoExt;
            }
            File dir = new File(path, getString(R.string.app_name));
            // The folder is created on first use.
            if (!dir.exists()) dir.mkdirs();

            String localName = filename + fileExt;
            downloadFile = new File(dir, localName);
            // An existing file with the same name is truncated and overwritten.
            FileOutputStream fos = new FileOutputStream(downloadFile);

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int byteCount = 0;

            long downFileSize = 0;
            try {
                while ((byteCount = (bis.read(buffer))) != -1) {

                    fos.write(buffer, 0, byteCount);
                    downFileSize += byteCount;

                    //计算已经下载的百分比，长度未知时为 0
                    int p = totalBytes > 0 ? (int) (downFileSize * 100 / totalBytes) : 0;
                    // For a multi-item carousel no per-chunk percent is sent. mHandler counts
                    // every 100 as a finished item, and the last chunk's 100 would otherwise add a
                    // second completion for the same file.
                    if (sidecarMedias != null && sidecarMedias.size() > 1) {

                    } else {
                        mHandler.sendEmptyMessage(p);
                    }
                }
                // Exactly one completion message per successful file; on an exception the finally
                // block runs and none is sent.
                mHandler.sendEmptyMessage(100);
            } finally {
                // The streams and the connection are closed whether the copy ends or fails.
                fos.close();
                bis.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            return downloadFile;
        } else {
            throw new IOException("external storage " + Environment.getExternalStorageState());
        }
    }


    /**
     * Plays downloadFile while it still exists. Otherwise it asks whether to download, which goes
     * through saveAll and its gates, or to just play, which only closes the dialog.
     */
    public void playVideo(View view) {
        if (downloadFile != null && downloadFile.exists()) {
            BaseFragment.playVideo(this, downloadFile);
            return;
        }
        MobclickAgent.onEvent(ImageV2Activity.this, "image_play_video");
        AlertDialog dialog1 = new AlertDialog.Builder(ImageV2Activity.this).setCancelable(true)
                .setNegativeButton(R.string.image_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        saveAll();
                    }
                })
                .setPositiveButton(R.string.just_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog1.setTitle(R.string.video_ads_title);
        dialog1.show();
        // The button color is set after show(), when the button exists.
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * Starts a single-file save on a DownloadThread after reporting the URL. The progress state is
     * reset and the button disabled here on the UI thread, before the worker starts, so a second
     * tap cannot start another download meanwhile.
     */
    public void download(String downloadLink) {
        feedback(downloadLink);
        progressLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        //start download
        pb.setProgress(0);
        pb.setMax(100);
        processText.setText("0%");
        downloadButton.setEnabled(false);
        // The thread receives this activity and the link; the follow-up UI work, such as
        // ResetUiRunnable, reaches back through it.
        DownloadThread downloadThread = new DownloadThread(this, downloadLink);
        downloadThread.start();
    }

    /**
     * Picks the save path once the gates are passed. A video with no URL does nothing, a video
     * with getSidecar() of 1 goes through download, and everything else, images and carousels,
     * goes through savePhotos, which hands carousels to downloadMore.
     */
    public void save() {
        boolean isVideo = media.isVideo();

        // video has no media url
        if (isVideo && media.getVideoURL() == null) {
            return;
        }

        // A video with getSidecar() other than 1 falls to savePhotos, which saves its media URL
        // or, for a carousel, each item.
        if (isVideo && media.getSidecar() == 1) {
            MobclickAgent.onEvent(this, "image_save_video");

            InstaSaveAPP.log("save video " + media.getVideoURL());
            download(media.getVideoURL());
        } else {
            MobclickAgent.onEvent(this, "image_save_image");
            savePhotos();
        }
    }

    /**
     * Gate order: the daily quota for non-VIP users, then the write permission, then the reward ad
     * while needShowAds is set. For example, 3 saves today against 3 free ones shows the VIP
     * dialog. Without permission it asks with request code 10, and onRequestPermissionsResult
     * continues with save once the permission is granted.
     */
    public void saveAll() {
        if (!InstaSaveAPP.currentUser.isVip()) {
            int dayCount = InstaSaveAPP.currentUser.getTodayCount();
            if (dayCount >= InstaSaveAPP.currentUser.getDayFreeCount()) {
                MobclickAgent.onEvent(this, "download_limit");
                showBuyVipDialog(true);
                return;
            }
        }
        boolean hasPermission = PermissionControl.isGetPermissionFor(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            // popup dialog with download or buy vip, buy vip will redirect to payment
            if (needShowAds) {
                // check ads loaded or not ?
                if (!videoAdsLoaded
                        || (rewardVideoAD == null && ttRewardVideoAD == null)
                ) {
                    // Ads are required but none is ready or none was created, so the VIP dialog
                    // shows and closing it leaves the screen.
                    showBuyVipDialog(true);
                    return;
                }
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setIcon(R.drawable.ic_warning_black);
                dialog.setTitle("看视频免费使用");
                dialog.setMessage("看完视频后，即可保存图片视频到手机相册里。\n开通会员，可以无限制保存。");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                // Shows whichever reward ad object exists and clears needShowAds, so the saveAll
                // started by the reward callback reaches save.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "看视频保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rewardVideoAD != null) {
                            rewardVideoAD.showAD();
                        }
                        if (ttRewardVideoAD != null) {
                            ttRewardVideoAD.showAD();
                        }
                        needShowAds = false;
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "查看会员特权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBuyVipDialog(false);
                    }
                });
                dialog.show();
                // The buttons exist only after show(), so they are colored here.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.text_gray));
                return;
            }
            save();
        } else {
            // request permissions
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    /**
     * Copies the caption to the clipboard after the same daily quota check as saveAll. No file is
     * written, so no storage permission is asked.
     */
    public void saveWenan(View view) {
        if (!InstaSaveAPP.currentUser.isVip()) {
            int dayCount = InstaSaveAPP.currentUser.getTodayCount();
            if (dayCount >= InstaSaveAPP.currentUser.getDayFreeCount()) {
                MobclickAgent.onEvent(this, "download_limit");
                showBuyVipDialog(true);
                return;
            }
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(null, media.getCaption());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "文案复制成功", Toast.LENGTH_LONG).show();
        MobclickAgent.onEvent(ImageV2Activity.this, "image_copy_caption");
    }

    /**
     * Progress handler for the savePhotos poll. The no-argument Handler binds to the thread that
     * builds the activity, the main thread, so the bar and the label can change here. Each message
     * carries the percent under "pro" and the download title under "name".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int pro = data.getInt("pro");
            String name = data.getString("name");
            pb.setProgress(pro);
            processText.setText(pro + "" + "%");
        }
    };

    /**
     * Saves every carousel item one after another on a new thread. The feedback string joins the
     * URLs with a trailing comma, so two items give "u1,u2,". The progress UI and finished are
     * reset on the UI thread before the thread starts. Each file is named by the current
     * milliseconds, announced to the media scanner, and deleted with an alert if it is empty.
     */
    public void downloadMore() {
        StringBuilder sb = new StringBuilder();
        for (Media media : sidecarMedias) {
            sb.append(media.isVideo() ? media.getVideoURL() : media.getImage()).append(",");
        }
        feedback(sb.toString());
        progressLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        //start download
        pb.setProgress(0);
        pb.setMax(100);
        processText.setText("0%");
        processText.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        // Reset before the worker starts, so mHandler counts this batch from zero.
        finished = 0;
        new Thread() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void run() {
                // The loop reads the activity's list at run time, one item at a time.
                try {
                    List<Media> sidecarMedias = ImageV2Activity.this.sidecarMedias;
                    for (Media media1 : sidecarMedias) {
                        String url = media1.getImage();
                        if (media1.isVideo()) {
                            url = media1.getVideoURL();
                        }

                        // downloadFile throws when storage is unmounted, and the failure toast
                        // shows.
                        final File file = downloadFile(System.currentTimeMillis() + "", url, pb, media1.isVideo());
                        // The media-scanner broadcast asks the system to index the new file so
                        // that gallery apps list it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

                        // tips and click listener is allowed here, run on ui
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A zero-length file counts as unavailable content: the alert
                                    // shows and the empty file is removed.
                                    if (file.length() == 0) {
                                        AlertDialog dialog = new AlertDialog.Builder(ImageV2Activity.this).create();
                                        dialog.setIcon(R.drawable.ic_warning_black);
                                        dialog.setMessage(getString(R.string.video_deleted));
                                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                    }
                                                });
                                        dialog.show();
                                        file.delete();


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // An exception at any item stops the remaining items; files already saved stay
                    // on disk.
                    e.printStackTrace();
                    // 失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("保存失败 ");

                        }
                    });
                } finally {
                    // Runs after success or failure, so the button is always usable again and the
                    // spinner hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.VISIBLE);
                            downloadButton.setEnabled(true);
                            loadingBar.setVisibility(View.INVISIBLE);

                        }
                    });
                }
            }

        }.start();

    }

    /**
     * Finishes the screen; it takes a View like a click handler.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Code 10 comes from saveAll or from this dialog's retry button. A grant goes straight to
     * save; a denial shows a dialog whose authorize button asks again with the same code, so the
     * answer returns here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Continues the save that asked for the permission.
                    save();

                } else {
                    // An empty grant array, as after a cancelled request, also lands here.
                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .create();
                    dialog.setIcon(R.drawable.ic_warning_black);
                    dialog.setTitle("请赋予权限来保存图片视频");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.confirm_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "授权",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    ActivityCompat.requestPermissions(
                                            ImageV2Activity.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            10);
                                }
                            });
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts analytics page timing for "ImageDetailScreen"; onPause ends it with the same name, so
     * the two must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageDetailScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageDetailScreen");
        MobclickAgent.onPause(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Pager over prebuilt image views. Position i shows imageViews[i], loaded by Glide from
     * imageUrls[i], so the two lists must be the same length. The same view object is reused for a
     * position: destroyItem removes it and instantiateItem adds it back and reloads it.
     */
    private class ImagePagerAdapter extends PagerAdapter {


        private List<String> imageUrls;
        private List<AppCompatImageView> imageViews;
        private Context context;

        public ImagePagerAdapter(List<String> imageUrls, List<AppCompatImageView> imageViews, Context context) {
            this.imageUrls = imageUrls;
            this.imageViews = imageViews;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from the views, not from the URLs.
            return imageViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "view-" + (position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position always gets the same view, which must be out of the container before
            // it is added again, as destroyItem ensures.
            AppCompatImageView imageView = imageViews.get(position);
            String url = imageUrls.get(position);

            // The load is repeated each time a page is instantiated; with the disk cache set to
            // all, a repeat load can be served from cache.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(context)
                    .load(url)
                    .placeholder(R.drawable.post_card_loading_background);

            RequestBuilder<Drawable> errorRequest =
                    thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.pop);


            errorRequest.into(imageView);

            // Replaces initViewPage's full-height params with wrap-content height and a center
            // crop each time the page is shown.
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setLayoutParams(params2);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is enough to match a page to
            // its view.
            return view == object;
        }
    }

}
