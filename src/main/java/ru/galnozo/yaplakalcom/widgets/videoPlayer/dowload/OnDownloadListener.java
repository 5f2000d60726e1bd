/*
 * Callbacks a DownloadTask sends its owner: URL variants from the worker thread, others from the
 * main thread.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload;

import java.io.File;

public interface OnDownloadListener {

    void onDownloadUpdate(int newProgress);

    void saveSuccess(String url);

    void saveSuccess(File outFile);

    void saveFailure();

    void saveFailure(String url);

    void loadingStart(String url, String fileName);

    void saveStart(String url);

}
