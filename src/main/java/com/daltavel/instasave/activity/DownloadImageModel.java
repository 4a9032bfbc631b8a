/*
 * Downloads one media item over the asyncHttpClient inherited from BaseHttpModel, fetching the
 * address that getURL derives from the given one. The body is written to filePath in one piece,
 * and the outcome goes to the IDownloadPresenter along with the item's index. Progress is reported
 * in one of two ways, chosen by the batch size passed to each download call.
 */
package com.daltavel.instasave.activity;

import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.daltavel.instasave.main.BaseHttpModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadImageModel extends BaseHttpModel {

    IDownloadPresenter downloadPresenter;

    public DownloadImageModel(IDownloadPresenter downloadPresenter) {
        this.downloadPresenter = downloadPresenter;
    }

    public void download(final String imageUrl, final String filePath, final int index, final int total) {

        String url = getURL(imageUrl);
        Log.d("InstaSave", url);
        // The response handler accepts only these content types.
        String[] allowedTypes = {"image/png", "image/jpeg", "video/mp4"};

        asyncHttpClient.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // A single-item batch reports byte-level percent on every progress tick and
                // returns before the batch branch.
                if (total == 1) {
                    // Integer division before widening, so progress moves in whole percents; 0
                    // while the size is unknown.
                    float progress = totalSize > 0 ? (bytesWritten * 100) / totalSize : 0;
                    Log.e("InstaSave", "下载 Progress>>>>>" + progress);
                    downloadPresenter.progress(progress);
                    return;
                } else if (bytesWritten == totalSize) {// 完成
                    float progress = (float) (index * 100.0 / total);
                    Log.e("InstaSave", "下载 Progress>>>>>" + progress);
                    downloadPresenter.progress(progress);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                // The whole body is already in memory here, so it is written in one call,
                // replacing any file already at filePath.
                File outputFile = new File(filePath);
                FileOutputStream fileOutputStream = null;
                try {
                    Log.d("InstaSave", outputFile.getAbsolutePath());
                    Log.d("InstaSave", imageUrl);
                    fileOutputStream = new FileOutputStream(outputFile);
                    fileOutputStream.write(binaryData);
                    fileOutputStream.flush();
                    downloadPresenter.downloadSuccess(outputFile.getAbsolutePath(), index);
                } catch (Exception e) {
                    // Any write error removes the partly written file before the failure is
                    // reported, so no truncated file is left at filePath.
                    outputFile.delete();
                    Log.e("InstaSave", "save failed", e);
                    downloadPresenter.downloadFailure(index);
                } finally {
                    // The stream is closed in finally on both paths; a close error is only logged,
                    // since success or failure has already been reported.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        Log.e("InstaSave", "close failed", e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Log.d("InstaSave", "error");
                // An HTTP error reports the index only; no file has been created on this path.
                downloadPresenter.downloadFailure(index);
            }
        });

    }
}
