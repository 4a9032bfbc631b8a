/*
 * Fetches an APK through java.net.URL on a worker thread, writes it to the app's external
 * downloads folder and opens the system installer through a FileProvider URI.
 */
package com.daltavel.instasave.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version's APK and asks the system to install it.
 */
public class UpdateApp {
    private final Context context;
    private final String url;

    public UpdateApp(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * The download runs on its own thread; the install screen opens when it has finished.
     */
    public void doInBackground(final String apkUrl) {
        // Android refuses network I/O on the main thread, hence the separate thread; the caller
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name never changes, so each update overwrites the previous
                    // download.
                    File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                    // A null apkUrl falls back to the url given to the constructor.
                    try (InputStream in = new URL(apkUrl == null ? url : apkUrl).openStream();
                         OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8192-byte chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The authority is the package name plus ".fileprovider". It must match the
                    // provider declared for this app, or this call throws and the install is
                    // skipped.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because context may not be an activity; the read grant
                    // lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                } catch (Exception e) {
                    // Any failure, whether network, file or install, ends only in this log line,
                    // with nothing shown to the user.
                    InstaSaveAPP.log("update failed " + e.getMessage());
                }
            }
        }).start();
    }
}
