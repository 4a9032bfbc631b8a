/*
 * Callbacks linking a download model and its view; int arguments give the item's position in the
 * batch.
 */
package com.daltavel.instasave.activity;

public interface IDownloadPresenter {

    void beginDownload();

    void downloadFailure(int i);

    void downloadSuccess(String filename, int i);

    void finishDownload();

    void progress(float progress);

    void startDownload(String imageUrl, boolean isVideo, String fileName, int i);

}
