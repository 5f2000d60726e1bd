/*
 * Downloads one URL into a file on a background thread with OkHttp and reports each stage to an
 * OnDownloadListener. The same listener also goes to the LoadInterceptor that builds the client.
 * Callbacks that take a URL (loadingStart, saveStart, saveSuccess, saveFailure) run on the worker
 * thread. The no-argument saveFailure and the File overload of saveSuccess run on the main thread
 * from onPostExecute, chosen by whether doInBackground returned a file or null.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.utils.LoadInterceptor;

public class DownloadTask extends AsyncTask<String, Integer, File> {

    private File directory;
    private OnDownloadListener listener;
    private String filename;

    public DownloadTask(File directory, String filename, OnDownloadListener listener) {
        this.directory = directory;
        this.filename = filename;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... link) {
        // Only the first argument is read, so execute must be given the URL.
        final String path = link[0];
        try {
            File mFile = new File(directory, filename);
            OkHttpClient client = App.getClient(new LoadInterceptor(listener));

            final Request request = new Request.Builder()
                    .url(path)
                    .build();
            // The target path is reported before the request, so a later failure report for this
            // URL already has that path to act on.
            listener.loadingStart(path, mFile.getAbsolutePath());
            Response response = client.newCall(request).execute();
            InputStream input = null;
            OutputStream output = null;
            try {
                listener.saveStart(path);
                try {
                    input = response.body().byteStream();
                    // An error status (404, 500, …) carries an error page, not the video.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    // The file is created only after the status check, so an error response leaves
                    // no file behind.
                    output = new FileOutputStream(mFile);

                    byte[] buffer = new byte[4096];

                    int len = 0;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (input != null)
                        input.close();

                    if (output != null)
                        output.close();
                    listener.saveFailure(path);
                    // A null result makes onPostExecute report the general failure too, so a
                    // failed download triggers both saveFailure overloads.
                    return null;
                } finally {
                    if (input != null)
                        input.close();

                    if (output != null)
                        output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.saveFailure(path);
                return null;
            }
            // Success is reported only after the streams have been closed
            listener.saveSuccess(path);
            return mFile;
        } catch (Exception e) {
            e.printStackTrace();
            listener.saveFailure(link[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null)
            listener.saveSuccess(file);
        else listener.saveFailure();
    }
}
