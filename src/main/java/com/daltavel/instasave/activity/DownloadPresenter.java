/*
 * Sits between ImageDetailView and DownloadImageModel. startDownload tells the view and then
 * starts the model, and the model's callbacks are passed to the view. total is the batch size,
 * which goes to the model and also drives the success-count percentage. The constructor attaches
 * the view, so the model exists before any download starts.
 */
package com.daltavel.instasave.activity;

public class DownloadPresenter implements IDownloadPresenter {

    DownloadImageModel model;
    ImageDetailView view;

    int total;
    int successCount = 0;

    public DownloadPresenter(ImageDetailView view, int total) {
        this.total = total;
        attachView(view);
    }

    public void attachView(ImageDetailView imageDetailView) {
        view = imageDetailView;
        // Each attach builds a new model bound to this presenter, so its callbacks always come
        // back here.
        model = new DownloadImageModel(this);
    }

    /**
     * Untyped overload; an argument that is not an ImageDetailView throws ClassCastException at
     * the cast.
     */
    public void attachView(Object imageDetailView) {
        attachView((ImageDetailView) imageDetailView);
    }

    public void detachView() {
        view = null;
    }

    @Override
    public void beginDownload() {
        view.beginDownload();
    }

    @Override
    public void downloadFailure(int index) {
        view.downloadFailed(index);
    }

    @Override
    public void downloadSuccess(String path, int index) {
        view.downloadSuccess(path, index);

        successCount++;

        // Percent of successful items, computed in double to avoid integer division; for example 3
        // successes of total 4 give 0.75 * 100, which is 75.
        view.progress((int) (successCount * 1.0 / total * 100));
    }

    @Override
    public void finishDownload() {
        view.finishDownload();
    }

    @Override
    public void progress(float progress) {
        view.progress((int) progress);
    }

    @Override
    public void startDownload(final String imageUrl, final boolean isVideo, final String filePath, final int index) {
        view.startDownload();
        model.download(imageUrl, filePath, index, total);
    }
}
