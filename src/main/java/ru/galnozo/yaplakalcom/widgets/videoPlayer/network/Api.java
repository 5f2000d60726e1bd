/*
 * Retrofit declaration of the video player's three GET calls, resolved against the base URL Rest
 * configures; every call sends md5, type, ref, auth_key and uid as query parameters.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.network;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.galnozo.yaplakalcom.widgets.videoPlayer.model.VideoData;

public interface Api {

	/**
	 * The id goes into the path, and Gson converts the body into VideoData.
	 */
	@GET("load/{id}")
	Call<VideoData> extractVideo (@Path("id") String id,
	                              @Query("md5") String md5,
	                              @Query("type") String type,
	                              @Query("ref") String ref,
	                              @Query("auth_key") String auth_key,
	                              @Query("uid") String uid);

	/**
	 * Here the id is a query parameter; the body stays a raw JsonElement, of which Rest uses only
	 * the HTTP status.
	 */
	@GET("action/fav/")
	Call<JsonElement> favorite(@Query("id") String id,
	                           @Query("md5") String md5,
	                           @Query("type") String type,
	                           @Query("ref") String ref,
	                           @Query("auth_key") String auth_key,
	                           @Query("uid") String uid);

	@GET("action/like/")
	Call<JsonElement> like(@Query("id") String id,
	                       @Query("md5") String md5,
	                       @Query("type") String type,
	                       @Query("ref") String ref,
	                       @Query("auth_key") String auth_key,
	                       @Query("uid") String uid);
}
