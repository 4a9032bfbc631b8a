/*
 * Shows one post's media and saves it to public external storage: an image or a video thumbnail,
 * the author, and a count of carousel items. onCreate reads the Media extra, fills the views and
 * loads the preview with Glide. The download button goes through saveAll, which checks the write
 * permission and then calls save. A single item is downloaded by DownloadThread, which calls back
 * into downloadFile and posts its results through SaveResultTask, ShowFailToast and
 * HideProgressTask. A carousel is downloaded item by item on one thread in downloadMore, and
 * downloadFile reports progress as Handler messages whose what field holds a percentage.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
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
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltavel.instasave.R;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.BaseResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.User;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.user.UserActivity;
import com.daltavel.instasave.utils.DialogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageActivity extends BaseActivity {
    private static final String TAG = ImageActivity.class.getSimpleName();
    /**
     * Package-private, like downloadButton, progressLayout, progressBar and media, so that
     * DownloadThread and its Runnables can reach it.
     */
    ProgressBar loadingBar;
    Button downloadButton;
    private ImageView profileImageView;
    private TextView usernameTextView;
    private RelativeLayout profileLayout;
    private ImageView mediaImage;
    private ImageView sidecarImage;
    private TextView sidecarView;
    private ImageView videoImage;
    private RelativeLayout imageLayout;
    private TextView processText;
    LinearLayout progressLayout;
    ProgressBar progressBar;

    Media media;
    /**
     * Last file written by downloadFile. playVideo plays it if it still exists, so after a
     * carousel save it holds the final item.
     */
    private File downloadFile;
    private Button cancelButton;
    private static boolean isVideo = false;
    private Button saveWenan;
    /**
     * Set only when the post has at least one carousel item. When set, saving goes through
     * downloadMore, and downloadFile stops sending progress for each chunk.
     */
    private List<Media> sidecarMedias;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // The launching Intent must carry a Media under "media"; initUI and the rest of onCreate
        // use it without a null check.
        media = (Media) getIntent().getSerializableExtra("media");

        //init view
        initUI();

        if (media.getSideCarMedia()!=null){
            List<Media> sideCarMedia = media.getSideCarMedia();
            if (sideCarMedia != null && sideCarMedia.size() > 0) {
                sidecarMedias = sideCarMedia;


            }
        }



        progressBar.getProgressDrawable().setColorFilter(0xff0000ff, android.graphics.PorterDuff.Mode.SRC_IN);

        if (media.getUsername() != null)
            setProfileLayout();

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Point p = new Point();
        // getSize is missing before this API level, so width and height are read directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            d.getSize(p);
        else {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }

        LinearLayout.LayoutParams LP_WC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LP_WC.weight = 1;
        LP_WC.gravity = Gravity.BOTTOM | Gravity.BOTTOM;

        // The preview box is a square sized to the shorter screen side, e.g. 1080 for a 1080x1920
        // display.
        int width = Math.min(p.x, p.y);
        imageLayout.getLayoutParams().width = width;
        imageLayout.getLayoutParams().height = width;
        loadingBar.setVisibility(View.VISIBLE);

        // Preview source: the post's thumbnail, else the first carousel item's thumbnail if it is
        // a video or its image if not. If neither exists, no request is made and the spinner stays
        // visible.
        String url = media.getThumbnail();
        if (url == null && sidecarMedias != null) {
            if (sidecarMedias.size() > 0) {
                Media m = sidecarMedias.get(0);

                if (m.isVideo())
                    url = m.getThumbnail();
                else
                    url = m.getImage();
            }

        }
        // Only onResourceReady enables the download button. Returning false in both callbacks lets
        // Glide go on to set the resource or the error drawable on the view.
        RequestListener requestListener = new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingBar.setVisibility(View.INVISIBLE);
                downloadButton.setEnabled(true);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    mediaImage.setImageResource(R.drawable.loading_fail);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        };

        if (url != null) {
            RequestBuilder request = Glide.with(this).
                    load(url).
                    placeholder(R.drawable.bg).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.loading_fail);

            request.listener(requestListener);
            request.into(mediaImage);
        }


        if (media.isVideo()) {
            videoImage.setVisibility(View.VISIBLE);
            videoImage.bringToFront();
        }

        // Badge text for the carousel. With 3 images and 2 videos, videoNum is 2 and total is 5,
        // so the mixed branch shows 3 photo units and 2 video units. With 4 images it shows 4
        // photo units, and with 3 videos it shows 3 video units.
        if (sidecarMedias != null && sidecarMedias.size() > 0) {
            int totalNum = sidecarMedias.size();

            int videoNum = 0;
            for (Media media : sidecarMedias
            ) {
                if (media.isVideo())
                    videoNum++;
            }

            String sideText = sidecarMedias.size() + getResources().getString(R.string.photo_unit);

            if (videoNum > 1)
                sideText = videoNum + getResources().getString(R.string.video_unit);


            if (videoNum > 0 && videoNum != totalNum) {

                sideText = (totalNum - videoNum) + getResources().getString(R.string.photo_unit) + " " + videoNum + getResources().getString(R.string.video_unit);
            }
            sidecarView.setText(sideText);
            sidecarView.setVisibility(View.VISIBLE);

        }

        // Must run before any download starts, since downloadFile sends its progress to mHandler.
        initHandle();


    }

    private Handler handler = null;

    /**
     * The Handler is built on the thread running onCreate, the main thread. handleMessage
     * therefore updates views there even though worker threads send the messages.
     */
    private void initHandle() {
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // The message code is the percentage itself, from 0 to 100.
                int progress = msg.what;

                List<Media> sideCarMedia = media.getSideCarMedia();
                // For a single item, the byte percentage is shown directly. For a carousel, each
                // message of 100 counts one finished file and the bar shows the share of files
                // done: 2 of 5 finished gives 40.
                if (sideCarMedia == null || sideCarMedia.size() == 1) {
                    progressBar.setProgress(progress);
                    processText.setText(progress + "%");

                } else {

                    int total = media.getSideCarMedia().size();

                    if (msg.what == 100) {
                        finished++;
                        double percent = finished * 100 * 1.0 / total;
                        progressBar.setProgress((int) percent);
                        processText.setText((int) percent + "%");
                        System.out.println(finished + "/" + total + "\t" + percent);
                    }

                    // Once every carousel file has sent its 100, a completion dialog opens.
                    if (finished == total) {


                        DialogUtils.showAlertDialog(ImageActivity.this, "全部下载完成", "");


                    }

                }

                return false;
            }
        });
    }

    /**
     * Each screen's own handler receives the messages of its own downloads; finished is shared
     * across instances.
     */
    private Handler mHandler = null;
    /**
     * Reset to 0 at the start of each downloadMore run and raised once per message of 100.
     */
    static int finished = 0;

    private void initUI() {
        mediaImage = findViewById(R.id.mediaImage);
        videoImage = findViewById(R.id.videoImage);
        sidecarImage = findViewById(R.id.sidecarImage);
        imageLayout = findViewById(R.id.imageLayout);
        profileLayout = findViewById(R.id.profileLayout);
        sidecarView = findViewById(R.id.sidecarView);
        processText = findViewById(R.id.processText);
        downloadButton = findViewById(R.id.downloadButton);
        // A tap starts the save path through saveAll, which checks the write permission first.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAll();
            }
        });
        cancelButton = findViewById(R.id.cancelButton);
        saveWenan = findViewById(R.id.saveWenan);
        progressLayout = findViewById(R.id.progressLayout);
        loadingBar = findViewById(R.id.loadingBar);
        progressBar = findViewById(R.id.progressBar);

        if (!media.isVideo())
            downloadButton.setText("保存图片");

        // Set after the image label so that a carousel's label wins.
        if (media.getSideCarMedia() != null)
            downloadButton.setText("保存全部");


        String wenan = media.getCaption();
        // The copy-caption button is shown only for a non-empty caption.
        if (wenan != null && wenan.length() > 0) {
            saveWenan.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Saves a post that is not a video with a URL: a carousel goes to downloadMore, a single item
     * to download with its media URL, and a blank URL only gets a toast.
     */
    private void savePhotos() {


        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        if (sidecarMedias != null) {
            downloadMore();
        } else {
            String mediaURL = media.getMediaURL();
            if (mediaURL != null && mediaURL.trim().length() > 0) {
                download(media.getMediaURL());
            } else {
                showToast("没有照片可以保存");
            }


        }


    }

    /**
     * Shows the author's name and avatar, and builds a User from the post so that a tap opens
     * UserActivity with it as the "user" extra.
     */
    private void setProfileLayout() {
        profileImageView = findViewById(R.id.profileImage);
        usernameTextView = findViewById(R.id.profileUsername);
        usernameTextView.setText(media.getUsername());
        final User user = new User();
        user.setUid(media.getUid());
        user.setUsername(media.getUsername());
        user.setProfilePicture(media.getAvatar());
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent userIntent = new Intent(ImageActivity.this, UserActivity.class);
                userIntent.putExtra("user", user);
                startActivity(userIntent);
            }
        });

        Glide.with(this)
                .load(media.getAvatar())
                .placeholder(R.drawable.ic_account_gray)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.loading_fail)
                .into(profileImageView);
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Starts a single-file save. It reports the URL, resets the progress views to 0 of 100 and
     * disables the button, so no second download starts until HideProgressTask turns it back on.
     * It then hands the work to DownloadThread.
     */
    public void download(String url) {

        report(url);
        progressLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        processText.setText("0%");
        downloadButton.setEnabled(false);

        DownloadThread downloadThread = new DownloadThread(this, url);
        downloadThread.start();

    }

    /**
     * Runs on a worker thread. Throws IOException when external storage is not mounted, and on
     * network or file failure.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public File downloadFile(String filename, String requestUrl, ProgressBar b, Boolean isVideo) throws IOException {
        // All the work below needs mounted storage; otherwise control falls through to the
        // IOException at the end.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            // This is -1 when the server sends no length; progress then stays at 0 until the end.
            long fileSize = conn.getContentLengthLong();
            InputStream inputStream = conn.getInputStream();

            long fsize2 = Math.round(fileSize / (1024 * 1024));
            // Default extension. When the caller passes null for isVideo, the Content-Type header
            // decides, e.g. image/jpeg gives .jpeg.
            String ext = ".mp4";

            // Content-Type is read only when the caller has not said whether the item is a video.
            if (isVideo == null) {

                Map<String, List<String>> headerFields = conn.getHeaderFields();
                List<String> types = headerFields.get("Content-Type");


                if (types != null && types.size() > 0) {
                    if (types.contains("video/mp4"))
                        isVideo = true;

                    if (types.contains("image/jpeg") || types.contains("image/jpe"))
                        ext = ".jpeg";

                }

            }

            // An item the caller marks as not a video always ends in .jpeg, whatever the header
            // says.
            if (!isVideo)
                ext = ".jpeg";


            // Videos go to the app's folder under Movies, photos to the one under Pictures. The name is the caller's
            // timestamp plus the extension.
            if (isVideo) {

                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/" + getString(R.string.app_name);
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                downloadFile = new File(folder, filename + ext);
            } else {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name);
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                downloadFile = new File(folder, filename + ext);
            }


            // If a file of this name already exists, its contents are replaced.
            FileOutputStream outputStream = new FileOutputStream(downloadFile);
            BufferedInputStream bis = new BufferedInputStream(inputStream);

            byte[] buffer = new byte[1024];

            int len;

            long total = 0;

            // The finally block closes the file, the streams and the connection whether the copy
            // finishes or throws.
            try {
                while ((len = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    total += len;
                    // Percent of bytes received, e.g. 512 KB of 2 MB gives 25; 0 while the length
                    // is unknown.
                    long pro = fileSize > 0 ? (100 * total / fileSize) : 0;
                    // Per-chunk percentages go out only for a single download. In a carousel only
                    // the final 100 is sent, which the handler counts as one finished file.
                    if (sidecarMedias == null || sidecarMedias.size() <= 1)
                        mHandler.sendEmptyMessage((int) pro);

                }
                // Sends 100 after the loop, which fills the bar even when the length was unknown.
                mHandler.sendEmptyMessage(100);
            } finally {
                outputStream.close();
                bis.close();
                inputStream.close();
                conn.disconnect();
            }

            // The downloadFile field also keeps this file for playVideo.
            return downloadFile;
        }
        throw new IOException("external storage " + Environment.getExternalStorageState());

    }

    /**
     * Saves every carousel item in list order, one after another on a single new thread. All the
     * URLs are first reported together as one comma-joined string.
     */
    public void downloadMore() {


        StringBuilder builder = new StringBuilder();
        for (Media sidecarMedia : sidecarMedias
        ) {
            // Videos use their video URL and images their image URL. An image followed by a video
            // reports "imageURL,videoURL,", with a trailing comma.
            String ele = (sidecarMedia.isVideo()) ? sidecarMedia.getVideoURL() : sidecarMedia.getImage();

            builder.append(ele).append(",");

        }
        report(builder.toString());

        progressLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        processText.setText("0%");
        processText.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        // Resets the shared count so the handler's percentage starts again from 0 for this batch.
        finished = 0;

        new Thread() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void run() {
                try {

                    for (final Media sideCarMedia : sidecarMedias
                    ) {

                        String url = sideCarMedia.getImage();
                        if (sideCarMedia.isVideo())
                            url = sideCarMedia.getVideoURL();

                        String filename = System.currentTimeMillis() + "";

                        File saved = downloadFile(filename, url, progressBar, sideCarMedia.isVideo());

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saved)));
                        // Each saved file is checked on the UI thread. An empty one gets the same
                        // error dialog and deletion as in SaveResultTask.
                        ImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (saved.length() == 0) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(ImageActivity.this).create();
                                        alertDialog.setIcon(R.mipmap.ic_launcher);
                                        alertDialog.setMessage(getString(R.string.file_fail));
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        });

                                        alertDialog.show();
                                        saved.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }

                } catch (Exception e) {
                    // The first failure ends the loop: later items are not tried, and one failure
                    // toast is shown.
                    e.printStackTrace();


                    ImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showToast("保存失败 ");

                        }
                    });
                } finally {
                    //we want to hide progress bar after finishing file download
                    ImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.INVISIBLE);
                            downloadButton.setEnabled(true);
                            loadingBar.setVisibility(View.INVISIBLE);

                        }
                    });

                }
            }
        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    private boolean requestDownload;//set when a video is to be saved but its URL is still null

    /**
     * Plays the last saved file if it is still on disk. Otherwise it asks whether to save first,
     * and a yes goes through saveAll.
     */
    public void playVideo(View view) {
        if (downloadFile != null && downloadFile.exists()) {


            BaseFragment.playVideo(ImageActivity.this, downloadFile);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(true)
                    .setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAll();
                        }
                    })
                    .setPositiveButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            alertDialog.setTitle(R.string.save_alert);
            alertDialog.show();
            // Button colour is set after show, because the dialog's buttons exist only once it is
            // shown.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Sends the URL, or the comma-joined URLs, to ApiService.download. Both callbacks are empty,
     * so the outcome of the report has no effect on the save.
     */
    public void report(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        ApiService.download(params, new ApiService.ApiResponseCallback<Result<BaseResponse>>() {
            @Override
            public void success(Result<BaseResponse> result) {

            }

            @Override
            public void failed(Exception e) {

            }

            @Override
            public Class getResponseType() {
                return BaseResponse.class;
            }
        });
    }

    /**
     * Chooses the save path by media type. A video with no URL only sets requestDownload and
     * starts nothing. A video with a URL goes to download, and anything else to savePhotos.
     */
    public void save() {
        boolean video = media.isVideo();
        if (video && media.getVideoURL() == null) {
            requestDownload = true;
        } else {
            if (video) {
                download(media.getVideoURL());
            } else {
                savePhotos();
            }
        }
    }

    public void saveAll() {
        // When the permission is missing, the request uses code 10, which
        // onRequestPermissionsResult matches before calling save.
        if (PermissionControl.isGetPermissionFor(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            save();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        switch (requestcode) {
            case 10:
                // Only the first result is checked, as only one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    save();
                } else {

                    // On denial, a dialog offers to ask again with the same code, so a later grant
                    // still reaches save.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setTitle("请赋予权限来保存图片视频");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ImageActivity.this,
                                    new String[]{
                                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    10);

                        }
                    });

                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

                }
                break;
            default:
                super.onRequestPermissionsResult(requestcode, permissions, grantResults);
                break;
        }
    }


    /**
     * Copies the caption to the clipboard as plain text with no label and confirms it with a long
     * toast.
     */
    public void saveWenan(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, media.getCaption()));

        Toast.makeText(this, "文案复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Must be called on the UI thread, which is why worker threads post ShowFailToast or a
     * Runnable to reach it.
     */
    public void showToast(String text) {


        Toast.makeText(ImageActivity.this, text, Toast.LENGTH_SHORT).show();


    }
}
