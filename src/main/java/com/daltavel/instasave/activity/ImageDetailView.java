/*
 * Callbacks through which a screen shows a media download's progress, its stages, and its success
 * or failure.
 */
package com.daltavel.instasave.activity;

public interface ImageDetailView {

    void progress(int progress);

    void showProgress();

    void hideProgress();

    void startDownload();

    void beginDownload();

    void finishDownload();

    void downloadSuccess(String filepath, int mediaType);

    void downloadFailed(int failedType);
}
