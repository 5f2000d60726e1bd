/*
 * Shared client for the video player's server calls: getInstance() builds the Retrofit Api and
 * user credentials, then loadVideo, changeLike and changeFavorite take an id and md5 from a page
 * URL, add the auth key and user id, and report the asynchronous outcome to a listener. HTTP
 * errors and network failures both reach the listener as null or false.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.network;

import android.os.Build;

import com.google.gson.JsonElement;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.model.VideoData;

public class Rest {

    /**
     * volatile lets the double-checked locking in getInstance() hand other threads a fully built
     * Rest.
     */
    private static volatile Rest instance;
    private Api api;
    private String key, id;

    public Rest() {}

    public static void createInstance () {
    	getInstance ();
    }

    /**
     * Every call, not only the first, reruns init, so credentials and the Retrofit client reflect
     * the current user each time. The base URL is the yaplakal.server system property plus
     * "video/" when set, otherwise one of two hosts chosen by whether the SDK level is at least
     * 26.
     */
    public static Rest getInstance() {
        Rest localInstance = instance;
        if (localInstance == null) {
            synchronized (Rest.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Rest();
                }
            }
        }
        localInstance.init(System.getProperty("yaplakal.server") != null ? System.getProperty("yaplakal.server") + "video/"
                : Build.VERSION.SDK_INT >= 26 ? "https://api.video-one.example/" : "https://api.video-two.example/");
        return localInstance;
    }

    /**
     * Returns the text between "md5=" and the next "&", or the end when md5 is the last
     * parameter. The result is empty when md5 is absent.
     */
    private String getMd5Link(String link) {
	    try {
		    if (link.contains("md5")) {
		    	link = link.substring(link.indexOf("md5=") + 4);
			    if (link.contains("&")) {
				    link = link.substring(0, link.indexOf("&"));
			    }
		    } else {
			    link = "";
		    }
	    } catch (StringIndexOutOfBoundsException e) {
		    e.printStackTrace();
		    link = "";
	    }
	    return link;
    }

    private void init (String baseUrl) {

	    // Both stay null when App.getUser_2() returns null; Retrofit then leaves auth_key and uid
	    // out of the query.
	    if (App.getUser_2 () != null) {
		    key = App.getUser_2 ().getAuthKey ();
		    id = App.getUser_2 ().getId ();
	    } else {
		    key = null;
		    id = null;
	    }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Scalars is registered first so it takes the types it handles; VideoData and JsonElement
        // fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

	    api = retrofit.create (Api.class);
	}

    public void loadVideo(String url, VideoLoader loader) {
        String id = "";
        // The slice starts five characters past "load" and ends before the character that precedes
        // the last "?": for ".../load/123/?md5=ab" it yields "123". The next two lines drop a
        // leading character while a "/" remains and a trailing one while a backslash remains. The
        // url must contain "load" and a later "?".
        id += url.substring (url.indexOf("load") + 5, url.lastIndexOf ("?") - 1);
        if (id.contains("/")) id = id.substring(1);
	    if (id.contains("\\")) id = id.substring(0, id.length() - 1);

	    String md5 = getMd5Link(url);

	    // this.id is the user id from init, not the local video id; a successful response without
	    // a body is reported as null, like a failure.
	    api.extractVideo (id, md5, "json", "android", key, this.id).enqueue(new Callback<VideoData>() {
            @Override
            public void onResponse(Call<VideoData> call, Response<VideoData> response) {
                if (response.isSuccessful() && response.body() != null) loader.dataLoad(response.body());
                else loader.dataLoad(null);
            }

            @Override
            public void onFailure(Call<VideoData> call, Throwable error) {
                loader.dataLoad(null);
            }
        });
    }

	public void changeLike (String url, String videoId, ActionResponse listener) {

		String md5 = getMd5Link(url);
		// Success means only an HTTP 2xx status; the body is never read.
		api.like(videoId, md5, "json", "android", key, this.id).enqueue(new Callback<JsonElement>() {

			@Override
			public void onFailure(Call<JsonElement> call, Throwable t) {
				listener.response (false);
			}

			@Override
			public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
				if (response.isSuccessful ()) {
					listener.response (true);
				} else {
					listener.response (false);
				}
			}
		});
	}

	public void changeFavorite (String url, String videoId, ActionResponse listener) {

		String md5 = getMd5Link(url);
		// Same contract as changeLike, sent to the favorite endpoint.
		api.favorite(videoId, md5, "json", "android", key, this.id).enqueue(new Callback<JsonElement>() {

			@Override
			public void onFailure(Call<JsonElement> call, Throwable t) {
				listener.response (false);
			}

			@Override
			public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
				if (response.isSuccessful ()) {
					listener.response (true);
				} else {
					listener.response (false);
				}
			}
		});
	}

    // ============================================================================================
	// Interfaces
	// ============================================================================================

	public interface VideoLoader {
        void dataLoad(VideoData data);
    }

    public interface ActionResponse {
    	void response (boolean success);
	}

}
