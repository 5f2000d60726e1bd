/*
 * Declares the client's HTTP endpoints for Retrofit, which generates the implementation from the
 * annotations and resolves each relative path against the base URL given to its builder. Each
 * method returns a Call that does nothing until it is executed or enqueued. Paged lists take an
 * "offset" string. Some methods return typed models and others return a raw JsonElement, String or
 * Map for the caller to parse. Several endpoints come in pairs: a form-encoded variant for text
 * only, and a multipart variant that also carries files.
 */
package ru.galnozo.yaplakalcom.interfaces;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.galnozo.yaplakalcom.models.CategoryResult;
import ru.galnozo.yaplakalcom.models.CommentEditResult;
import ru.galnozo.yaplakalcom.models.CommentResult;
import ru.galnozo.yaplakalcom.models.DialogResult;
import ru.galnozo.yaplakalcom.models.EventResult;
import ru.galnozo.yaplakalcom.models.FeedResult;
import ru.galnozo.yaplakalcom.models.InfoResult;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.models.SettingsResult;
import ru.galnozo.yaplakalcom.models.TopicResult;
import ru.galnozo.yaplakalcom.models.UpdatePhotoResult;
import ru.galnozo.yaplakalcom.models.UsersResult;
import ru.galnozo.yaplakalcom.models.VoiteResult;

public interface Api {

    @GET("help/about")
    Call<InfoResult> loadInfo();

    @GET("help/rules")
    Call<InfoResult> loadRules();

    @GET("profiles/{id}")
    Call<SettingsResult> profile(@Path("id") String id);

    @GET("prefs")
    Call<JsonElement> getSettings();

    @GET("get_post/{id}")
    Call<JsonElement> getCommentWithoutTags(@Path("id") String id);

    /**
     * Plain user listing, paged by offset. The overload below calls the same path and adds a
     * search term.
     */
    @GET("users")
    Call<UsersResult> loadUsers(@Query("offset") String offset);

    @GET("settings")
    Call<SettingsResult> settings();

    /**
     * Shares its path with deleteDialog. Sending a message id as well as the user narrows the
     * delete to one message.
     */
    @DELETE("action/mail/")
    Call<Void> deleteMessage(@Query("user") String userID, @Query("id") String messageID);

    @DELETE("action/mail/")
    Call<Void> deleteDialog(@Query("user") String userID);

    /**
     * Posts to the same mail path as sendMessage. The "act" field selects the action applied to
     * the message.
     */
    @FormUrlEncoded
    @POST("action/mail/")
    Call<Void> fraudMessage(@Field("user") String userID, @Field("act") String action, @Field("id") String messageID);

    /**
     * Returns the body as an untyped map rather than UsersResult. Callers must pick the fields out
     * by key.
     */
    @GET("users")
    Call<Map<String, Object>> loadUsers(@Query("q") String search, @Query("offset") String offset);

    @FormUrlEncoded
    @POST("action/login")
    Call<FeedResult> authUser(@Field("name") String login, @Field("password") String password);

    @GET("action/logout")
    Call<FeedResult> logout();

    /**
     * Uses the same update_settings path as updateProfile and changePassword. Which setting
     * changes depends only on the parameters sent.
     */
    @GET("action/update_settings")
    Call<RecoverPassResult> changeEmail(@Query("email") String email);

    @GET("feed/active")
    Call<FeedResult> loadFeedActive(@Query("offset") String offset);

    @GET("feed/favs")
    Call<FeedResult> loadFeedFav(@Query("offset") String offset);

    /**
     * Period is an Integer so it can be null. Retrofit leaves null query values out of the URL, so
     * any of these filters can be omitted.
     */
    @GET("feed/top")
    Call<FeedResult> loadFeedTop(@Query("offset") String offset, @Query("period") Integer period, @Query("sort") String sort, @Query("cat") String cat);

    @GET("feed/new")
    Call<FeedResult> loadFeedNew(@Query("offset") String offset);

    @GET("feed/archive")
    Call<FeedResult> loadFeedArchive(@Query("date") String date, @Query("offset") String offset);

    @GET("feed/cat")
    Call<FeedResult> loadCurrentCategory(@Query("id") String id, @Query("cat") String cat, @Query("offset") String offset);

    @GET("feed/user")
    Call<FeedResult> loadFeedUser(@Query("id") String id, @Query("offset") String offset);

    @GET("topics/{postID}")
    Call<TopicResult> loadTopic(@Path("postID") String id);

    /**
     * Same path as the overload above. The extra "post" query names a comment within the topic.
     */
    @GET("topics/{postID}")
    Call<TopicResult> loadTopic(@Path("postID") String id, @Query("post") String commentID);


    @GET("mail")
    Call<DialogResult> loadMail(@Query("offset") String offset);

    /**
     * Returns the raw response body as a String, so the caller parses the mail thread itself.
     */
    @GET("mail/{user}")
    Call<String> loadMails(@Path("user") String userID, @Query("offset") String offset);

    @GET("feed/search")
    Call<FeedResult> loadSearchPage(@Query("id") String searchID, @Query("offset") String offset);

    @GET("action/search")
    Call<FeedResult> loadSearch(@Query("q") String search, @Query("offset") String offset);

    @FormUrlEncoded
    @POST("action/mail/")
    Call<String> sendMessage(@Field("user") String userID, @Field("message") String message);

    /**
     * User and message travel in the query string, not as parts. The photo part has no name in the
     * annotation, so the MultipartBody.Part must carry its own name and headers.
     */
    @Multipart
    @POST("action/mail/")
    Call<String> sendMessageWithPhoto(@Query("user") String userID, @Query("message") String message, @Part MultipartBody.Part photo);

    @FormUrlEncoded
    @POST("action/report_bug")
    Call<String> report(@Field("email") String email, @Field("message") String message);

    @GET("action/complain_user")
    Call<String> reportUser(@Query("message") String message, @Query("id") String userID);

    @FormUrlEncoded
    @POST("action/change_pass")
    Call<FeedResult> changePass(@Field("id") String id, @Field("key") String key, @Field("password") String password);

    @GET("action/recover_pass")
    Call<RecoverPassResult> recoverPass(@Query("name") String nick);

    @FormUrlEncoded
    @POST("action/register")
    Call<RecoverPassResult> registerUser(@Field("name") String nick,
                                         @Field("password") String password,
                                         @Field("email") String email,
                                         @Field("agree") int agree);

    @GET("action/send_sms_code")
    Call<String> sendPhoneCodeAgain(@Query("mobile_num") String phone);

    @GET("action/send_mail_code")
    Call<String> sendEmailCodeAgain();

    @GET("action/confirm_mobile")
    Call<SettingsResult> comfirmPhone(@Query("id") String id, @Query("key") String key);

    @GET("action/confirm_email")
    Call<SettingsResult> comfirmEmail(@Query("id") String id, @Query("key") String key);

    /**
     * Offset, limit and load are all sent as strings. A null value drops that parameter from the
     * request.
     */
    @GET("comments/{topic}")
    Call<CommentResult> loadComment(@Path("topic") String topic, @Query("offset") String offset,
                                    @Query("limit") String limit, @Query("load") String load);

    @FormUrlEncoded
    @POST("action/comment")
    Call<String> sendComment(@Field("topic") String topic, @Field("post") String post, @Field("reply") String quoreId);

    /**
     * Multipart form of sendComment. Only the comment text is a named part; topic and reply go in
     * the query string.
     */
    @Multipart
    @POST("action/comment")
    Call<String> sendComment(@Query("topic") String topic, @Part("post") RequestBody post, @Query("reply") String quoreId, @Part MultipartBody.Part photo);

    @GET("comments/user")
    Call<CommentResult> loadUserComment(@Query("id") String userID, @Query("sort") String sort, @Query("offset") String offset);

    /**
     * Same path as updateToken, which adds a push token and a platform name to the query.
     */
    @GET("action/ping")
    Call<RecoverPassResult> ping();

    @FormUrlEncoded
    @POST("action/edit_post")
    Call<TopicResult> updatePost(@Field("id") String postId, @Field("title") String title, @Field("post") String body, @Field("cat") String category);


    /**
     * Sends the edit as multipart with any number of attachment parts. Each part in the list
     * carries its own name.
     */
    @Multipart
    @POST("action/edit_post")
    Call<TopicResult> updatePost(@Query("id") String postId, @Query("title") String title, @Query("post") String body, @Query("cat") String category, @Part List<MultipartBody.Part> attachments);

    /**
     * Multipart even without attachments, so every text field must be wrapped in a RequestBody.
     */
    @Multipart
    @POST("action/post")
    Call<TopicResult> savePost(@Part("title") RequestBody title, @Part("post") RequestBody body, @Part("cat") RequestBody category);

    @Multipart
    @POST("action/post")
    Call<TopicResult> savePost(@Part("title") RequestBody title, @Part("post") RequestBody body, @Part("cat") RequestBody category, @Part List<MultipartBody.Part> attachments);

    @GET("cats")
    Call<CategoryResult> loadCategorys();

    @GET("cats/?access=post")
    Call<CategoryResult> getCatsForPost();

    @GET("action/ping")
    Call<RecoverPassResult> updateToken(@Query("token") String token, @Query("platform") String platform);

    /**
     * Each preference is an Integer, so a null value leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("action/update_prefs")
    Call<JsonElement> updateSettings(@Field("remember_post_offset") Integer remember_post_offset,
                                     @Field("hide_viewed_topics") Integer hide_viewed_topics,
                                     @Field("hide_adult_content") Integer hide_adult_content,
                                     @Field("disable_vertical_player") Integer disable_vertical_player,
                                     @Field("disable_hd_player") Integer disable_hd_player);

    @GET("action/update_settings")
    Call<SettingsResult> updateProfile(@Query("sex") String sex,
                                       @Query("birthday") String birthday,
                                       @Query("place") String place,
                                       @Query("status") String status,
                                       @Query("time_zone") String timeZone);

    @FormUrlEncoded
    @POST("action/profile_suspend")
    Call<JsonElement> deleteProfile(@Field("password") String password);

    @FormUrlEncoded
    @POST("action/update_settings")
    Call<RecoverPassResult> changePassword(@Field("old_pass") String old_pass, @Field("password") String new_pass);

    @GET("action/send_sms_code")
    Call<RecoverPassResult> changePhone(@Query("mobile_num") String newPhone);

    /**
     * The part name embeds a quote and a fileName attribute. The Content-Disposition header
     * Retrofit builds from it therefore marks the body as a named file.
     */
    @Multipart
    @POST("action/update_avatar")
    Call<UpdatePhotoResult> uploadAvatar(@Part("avatar_file\"; fileName=\"avatar_file\" ") RequestBody avatar);

    @DELETE("action/update_avatar")
    Call<Void> deleteAvatar();

    @GET("action/ignore_user/")
    Call<JsonElement> changeBlockUser(@Query("user") String userID);

    /**
     * Uses the same part-name construction as uploadAvatar, with the photo_file name.
     */
    @Multipart
    @POST("action/update_photo")
    Call<UpdatePhotoResult> uploadPhoto(@Part("photo_file\"; fileName=\"photo_file\" ") RequestBody photo);

    @DELETE("action/update_photo")
    Call<Void> deletePhoto();

    @PUT("action/favs")
    Call<RecoverPassResult> addFav(@Query("topic") String postID);

    @DELETE("action/favs")
    Call<RecoverPassResult> removeFav(@Query("topic") String postID);

    /**
     * The optional "hide" flag is an Integer and is omitted when null.
     */
    @GET("action/delete_event/")
    Call<JsonElement> deleteNotification(@Query("id") String id, @Query("hide") Integer hide);

    /**
     * A POST whose data all goes in the query string, with no request body. reportUser sends a
     * similar complaint by GET.
     */
    @POST("action/complain_user")
    Call<Void> sendReportUser(@Query("id") String userID, @Query("email") String email, @Query("message") String text);

    @DELETE("action/delete_comment/")
    Call<JsonElement> deleteComment(@Query("topic") String topicID, @Query("id") String postID);

    @DELETE("action/update_attach")
    Call<String> deleteAttach(@Query("id") String id);

    @GET("action/on_off_topic_events/")
    Call<JsonElement> changePostNotificationSettings(@Query("topic") String id);

    /**
     * The vote value is passed through as a string, unchanged.
     */
    @GET("action/rank")
    Call<VoiteResult> voite(@Query("post") String postID, @Query("value") String vote);

    /**
     * Reuses the edit_post endpoint of updatePost but parses the reply as CommentEditResult.
     */
    @FormUrlEncoded
    @POST("action/edit_post")
    Call<CommentEditResult> updateComment(@Field("id") String commentID, @Field("post") String newComment);

    /**
     * Multipart edit. Only the new text is a named part; the comment id stays in the query.
     */
    @Multipart
    @POST("action/edit_post")
    Call<CommentEditResult> updateComment(@Query("id") String commentID, @Part("post") RequestBody newComment, @Part MultipartBody.Part photo);

    @POST("action/complain")
    Call<Void> sendReport(@Query("id") String id);

    /**
     * Same complaint path as sendReport, with the attachment's type and URL added.
     */
    @POST("action/complain")
    Call<Void> sendReportAttach(@Query("id") String id, @Query("type") String type, @Query("url") String url);

    @GET("events/")
    Call<EventResult> loadNotifications(@Query("offset") String offset);

}
