/*
 * Downloads the video description at the URL given as the first argument on a background thread
 * and parses the JSON body into VideoData with Gson. The client comes from App with a fresh header
 * and parameter interceptor. The result, or null on any failure, goes to the loader on the main
 * thread after the task finishes.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer;

import android.os.AsyncTask;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.utils.HeaderAndParamManipulationInterceptor;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.model.VideoData;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.network.Rest;

public class VideoExtractor extends AsyncTask<String, String, VideoData> {
    private Rest.VideoLoader loader;

    /**
     * Without a loader the task still runs, but onPostExecute has nowhere to send the result.
     */
    public VideoExtractor() {
    }

    public VideoExtractor(Rest.VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    protected VideoData doInBackground(String... strings) {
        try {
            // Only strings[0] is used; any further arguments are ignored.
            Request request = new Request.Builder()
                    .url(strings[0])
                    .build();

            HeaderAndParamManipulationInterceptor hamInterceptor = new HeaderAndParamManipulationInterceptor();
            OkHttpClient okHttpClient = App.getClient(hamInterceptor);
            // A blocking call, allowed here because doInBackground runs off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            String resBody = response.body().string();

            Gson gson = new Gson();
            return gson.fromJson(resBody, VideoData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(VideoData data) {
        super.onPostExecute(data);
        if (loader != null) {
            // Receives null as well when loading or parsing failed, so the loader must handle it.
            loader.dataLoad(data);
        }
    }
}
