/*
 * Lets the user paste a media URL, checks it, gets write-storage permission and an active account,
 * then downloads the file on a worker thread into an app-named folder under the public Pictures or
 * Movies directory. A click runs onClick, then either download or a permission request with code
 * 10 whose result returns through onRequestPermissionsResult. download calls downloadVideo, whose
 * thread runs downloadFile. downloadFile posts percentages to the static mHandler and sets the
 * static isVideo, which the completion dialog reads afterwards, so onCreateView must have created
 * mHandler before any download starts. After saving, a media-scan broadcast is sent and a dialog
 * shows the saved path.
 */
package com.daltavel.instasave.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.daltavel.instasave.activity.MyProgress;
import com.daltavel.instasave.activity.PermissionControl;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.LoadingDialog;
import com.daltavel.instasave.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Through the url edittext user can input the url of an image or a video and then download it.
 */

public class DownloadFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    private final static String TAG = DownloadFragment.class.getSimpleName();
    /**
     * Created in onCreateView on the main thread; downloadFile posts the percent as msg.what from
     * the worker thread, and the callback moves it onto downloadProgress.
     */
    private static Handler mHandler;  //message handler
    /**
     * Static and shared by all instances: downloadFile resets it on each call, and the success
     * callback reads it after that call returns.
     */
    private static boolean isVideo = false;
    /**
     * Kept across onCreateView calls so the views and their listener are built once.
     */
    private View rootView;
    private EditText urlText; //text field to store the url of photo or video to be downloaded
    private Button previewButton;
    private ProgressBar mainProgressBar;
    private MyProgress downloadProgress; // download progress bar
    SharedPreferences mPrefs; // app preferences
    /**
     * Preference key under which init records that the welcome screen was shown.
     */
    final String welcomeScreenSHwonPref = "help"; //welcome screen preference
    /**
     * Page name sent to the analytics calls in onResume and onPause.
     */
    private String mPageName = "download";

    /**
     * Url is the address of video or image that can be directly downloaded
     **/
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static File downloadFile(String fileName, String Url, MyProgress mProgress) throws IOException {
        // Streams the body of Url into a new file and returns it, or throws IOException when
        // external storage is not mounted or the connection fails. The Content-Type header picks
        // the extension and folder, and it also sets isVideo. mProgress supplies the Context for
        // the app name and gets a 0–100 range, while the percent values go through mHandler.
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(Url).openConnection();
            // The connection gets 30 seconds to connect.
            httpConn.setConnectTimeout(30000);

            // Returns -1 when the server sends no length, and that value keeps the percent at 0
            // below.
            long downloadFileLength = httpConn.getContentLengthLong();

            // Uses the 0–100 range because each message carries a percent, not a byte count.
            mProgress.setMax(100);

            InputStream input = httpConn.getInputStream();
            // JPEG and PNG keep their image extension; any other type keeps .mp4.
            String extension = ".mp4";

            // get content type, i.e Image or Video
            Map<String, List<String>> map = httpConn.getHeaderFields();
            List<String> list = map.get("Content-Type");
            // The flag is static, so it is reset here; otherwise it would keep the previous
            // download's value.
            DownloadFragment.isVideo = false;
            if (list != null && list.size() > 0) {
                // Matches only whole header values. For example, "video/mp4" sets isVideo and
                // keeps ".mp4", and "image/png" gives ".png" and the Pictures folder.
                if (list.contains("video/mp4")) {
                    DownloadFragment.isVideo = true;
                }
                if (list.contains("image/jpeg") || list.contains("image/jpe")) {
                    extension = ".jpeg";
                }
                if (list.contains("image/png")) {
                    extension = ".png";
                }
            }

            // create the app's folder under Pictures for images, under Movies for the rest
            String downloadpath = Environment.getExternalStoragePublicDirectory(!extension.equals(".mp4") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES).getPath() + "/" + mProgress.getContext().getString(R.string.app_name);
            File outputDir = new File(downloadpath);
            if (!outputDir.exists()) {
                // Creates any missing parent directories along with the app folder.
                outputDir.mkdirs();
            }

            // Combines the caller's name with the extension chosen above, so the name "x" with
            // image/png gives x.png.
            file = new File(outputDir, fileName + extension);
            FileOutputStream output = new FileOutputStream(file);
            long total = 0;
            int count;
            byte[] data = new byte[1024];

            BufferedInputStream inputStream = new BufferedInputStream(input);
            try {
                while ((count = inputStream.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                    // 推送进度
                    total += count;
                    // Percent done, e.g. 512 KB of a 2048 KB body gives 512*100/2048 = 25. The
                    // length comes from the Content-Length header before the body is read; while
                    // the server sends none (-1) or 0 the percent stays 0.
                    long process = downloadFileLength > 0 ? total * 100 / downloadFileLength : 0;
                    // Sends one message per buffer read, each carrying the current percent as its
                    // what value.
                    mHandler.sendEmptyMessage((int) process);
                }
            } finally {
                // flushing output
                output.close();

                // closing streams
                inputStream.close();
                input.close();
                // Runs after the streams close, whether the copy finished or threw.
                httpConn.disconnect();
            }
        } else {
            // Puts the current state, such as "unmounted", in the message; downloadVideo's catch
            // turns the exception into a failure toast.
            throw new IOException("external storage " + Environment.getExternalStorageState());
        }
        return file;
    }

    //method to download files with given url from external resource
    private void downloadVideo() {
        // Starts the download from the URL field. The button stays disabled and both progress bars
        // stay visible until the worker thread finishes, and the result or failure is then shown
        // on the UI thread.
        final String url = urlText.getText().toString();

        // The button stays disabled until the finally block below re-enables it, so clicks cannot
        // start a second download meanwhile.
        previewButton.setEnabled(false);
        final Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String input = String.valueOf(System.currentTimeMillis());
        String fname = input + ".mp4";

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fname);

        String downloadpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
        File outputDir = new File(downloadpath);
        outputDir.mkdir();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);

        request.setVisibleInDownloadsUi(true);
        request.setTitle(getResources().getString(R.string.app_name));
        request.setAllowedOverRoaming(false);

        // Shows the bars before the thread starts, and both outcome branches hide them again.
        downloadProgress.setVisibility(View.VISIBLE);
        mainProgressBar.setVisibility(View.VISIBLE);
        // Held for the worker thread, where getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    final File file;
                    // Uses the current milliseconds as the base name; downloadFile adds the
                    // extension.
                    String filename = System.currentTimeMillis() + "";
                    file = downloadFile(filename, url, downloadProgress);

                    // let the media scanner pick up the new file
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    Uri contentUri = Uri.parse("file://" + file);

                    mediaScanIntent.setData(contentUri);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    activity.sendBroadcast(mediaScanIntent);
                    // Changes views only on the UI thread, since this code runs on the worker
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress.setVisibility(View.GONE);

                            try {
                                mainProgressBar.setVisibility(View.INVISIBLE);
                                // A fragment that has left its screen shows no dialog.
                                if (!isAdded()) {
                                    return;
                                }

                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                // getCanonicalPath can throw IOException, which the catch just
                                // below this block handles.
                                alertDialog.setMessage("文件保存位置: " + file.getCanonicalPath());
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        });
                                // Reads the flag that downloadFile set for this download; only
                                // videos get a play button.
                                if (isVideo) {
                                    Toast.makeText(DownloadFragment.this.getActivity(), "视频保存成功 " + file.getCanonicalPath(), Toast.LENGTH_LONG).show();
                                    alertDialog.setTitle("视频下载成功， 要播放视频吗？");
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.play_video),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the saved file through
                                                    // BaseFragment.playVideo with the current activity.
                                                    BaseFragment.playVideo(DownloadFragment.this.getActivity(), file);
                                                    return;
                                                }
                                            });
                                } else {
                                    alertDialog.setTitle("图片下载成功");
                                }
                                alertDialog.show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches every failure from downloadFile or the scan broadcast and shows the
                    // failure toast.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress.setVisibility(View.GONE);
                            mainProgressBar.setVisibility(View.INVISIBLE);
                            // Closes any loading dialog that is still showing, so the failure
                            // screen is not left covered.
                            LoadingDialog.dismissLoading();
                            Toast.makeText(activity, "视频保存失败 ", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs on both success and failure, so the button is always re-enabled.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewButton.setEnabled(true);
                        }
                    });
                }
            }
        };
        thread.start();

    }

    /**
     * Binds the views, routes the button to onClick, and stores the welcome flag the first time it
     * finds the flag missing.
     */
    private void init(View mView) {

        urlText = mView.findViewById(R.id.download_url);

        previewButton = mView.findViewById(R.id.preview_button);
        mainProgressBar = mView.findViewById(R.id.main_progress);
        downloadProgress = mView.findViewById(R.id.download_progress);

        previewButton.setOnClickListener(this);

        // check if it is the first time the app is open
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so a fresh install takes the branch below once.
        Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenSHwonPref, false);
        if (!welcomeScreenShown) {
            // remember that the welcome screen has been shown
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(welcomeScreenSHwonPref, true);
            // commit writes synchronously, so the flag is stored before init returns.
            editor.commit();
        }
    }

    /**
     * This function is called when download button is clicked.
     * The function checks if the url string has .png or .jpg substring present which are not allowed for
     * downloading; for these urls an error message is shown.
     */
    public void download() {
        // Stops URLs containing ".png" or ".jpg" anywhere in the text. It then starts
        // downloadVideo only for a restored user or a successful config fetch, and otherwise asks
        // MainActivity to show the activation dialog.
        final String url = urlText.getText().toString();
        // User cannot download images for now.
        if (url.contains(".png") || url.contains(".jpg")) {
            Toast.makeText(getActivity(), R.string.failed_download_images, Toast.LENGTH_SHORT).show();
            return;
        }
        if (InstaSaveAPP.getInstance().restoreUser()) {
            downloadVideo();
        } else {
            // Tried only after restoreUser fails; if this also fails, the activation dialog opens
            // and nothing downloads.
            if (InstaSaveAPP.getInstance().fetchConfig()) {
                downloadVideo();
            } else {
                ((MainActivity) getActivity()).showActivateDialog(getContext());
            }
        }
    }

    /**
     * This function is called when the download button is clicked.
     * The function checks that the url is valid and that the storage permission is granted before downloading.
     */
    @Override
    public void onClick(View v) {
        final String url = urlText.getText().toString();
        if (url == null || url.trim().length() == 0 || !url.startsWith("http")) {
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        MobclickAgent.onEvent(getActivity(), "download_fragment_click"); // 统计
        String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean fSr = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionName);
        if (PermissionControl.isGetPermissionFor(getActivity(), permissionName)) {
            download();
        } else {
            // Request code 10 is the value that onRequestPermissionsResult checks for.
            requestPermissions(new String[]{permissionName}, 10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the layout, views and handler only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download, container, false);
            init(rootView);
            // Handler(Callback) binds to the calling thread's looper, here the main thread, so
            // setProgress runs on the UI thread.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    downloadProgress.setProgress(msg.what);
                    return false;
                }
            });
        }
        // A view can have only one parent, so the cached root is detached before being returned
        // for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    // 权限请求结果返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 10, from onClick or the dialog below, is handled here.
        switch (requestCode) {
            case 10:
                // A cancelled request delivers an empty result array, which counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, start the download
                    download();

                } else {
                    // permission denied, ask the user to grant it
                    Toast.makeText(getActivity(), "请赋予权限来保存图片视频", Toast.LENGTH_SHORT).show();
                    // Explains the denial and offers a button that asks again.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setTitle("请赋予权限来保存图片视频");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "授权",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks again with code 10, so the answer comes back into this
                                    // method.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                                    return;
                                }
                            });
                    alertDialog.show();

                }
                break;
            default:
                // Other codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics timing for this page; onPause ends it.
        MobclickAgent.onPageStart(mPageName);  //统计页面
        MainActivity mainActivity = (MainActivity) getActivity();
        // Casts to MainActivity, so this fragment must be hosted by that activity.
        mainActivity.getCurrentTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics timing started in onResume.
        MobclickAgent.onPageEnd(mPageName); // 统计页面
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only calls the base class; hiding or showing the fragment leaves a running download
        // untouched.
        super.onHiddenChanged(hidden);
    }
}
