/*
 * Drives a topic screen: it loads one topic and its comments page by page into a
 * TopicRecyclerAdapter, sends new comments with an optional quoted reply and one attachment, and
 * handles favourite, share, report, profile and notification actions. initView must run first,
 * because it registers the crop launcher, builds both adapters and enqueues the first loadPost.
 * Paging state lives in offset and commentEnd, which loadPost, loadComment, loadAllComments and
 * sendCommentCallback all read and reset. Media goes through the permission checks to a camera or
 * picker intent; the result comes back into attachResult or attachGalleryResult, then through
 * openCropView or addFileToAdapter, and ends in attachAddAdapter. lastCropFile carries the target
 * file from the camera and crop launches to those result handlers.
 */
package ru.galnozo.yaplakalcom.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.AttachAddRecyclerAdapter;
import ru.galnozo.yaplakalcom.adapters.TopicRecyclerAdapter;
import ru.galnozo.yaplakalcom.fragments.photo.PickerBottomSheet;
import ru.galnozo.yaplakalcom.interfaces.LoadMoreComment;
import ru.galnozo.yaplakalcom.interfaces.PostInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.MessageActionListener;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.interfaces.base.PostLikeListener;
import ru.galnozo.yaplakalcom.models.Attach;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.CommentResult;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.models.TopicResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.BrouserUtil;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.CustomSizedLinearLayoutManager;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.ReviewComponent;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.views.EditCommentActivity;
import ru.galnozo.yaplakalcom.views.NewPostActivity;
import ru.galnozo.yaplakalcom.views.PostActivity;
import ru.galnozo.yaplakalcom.views.ProfileActivity;
import ru.galnozo.yaplakalcom.views.RegActivity;
import ru.galnozo.yaplakalcom.views.SettingsActivity;

public class PostPresenter extends BasePresenter<PostInterface.View> implements PostInterface.Presenter {
    /**
     * Null until loadPost gets its first non-empty response, and set back to null by updateData,
     * so share, browser and favourite actions check it before use.
     */
    private Topic topic;
    /**
     * Id given to initView. Comment paging, comment deletion, notification changes and
     * updateData's reload all use it.
     */
    private String topicID;
    private RecyclerView recycler;
    private AttachAddRecyclerAdapter attachAddAdapter;
    /**
     * Set to true when the server returns no offset or returns the current offset again;
     * LoadMoreComment.load then stops asking for further pages.
     */
    private boolean commentEnd = false;
    /**
     * Paging cursor taken from the last comment response. Null means start from the first page.
     * Each request sends it, and a response that repeats it marks the end of the list.
     */
    private String offset;
    /**
     * Comment being answered. Its post id goes with the next sent comment, and commentSendClick or
     * cleanQuore clears it.
     */
    private Comment commentQuore;
    /**
     * Created on first use by checkCameraPermission or checkReadStoragePermission;
     * onPermissionResult forwards system results to it.
     */
    private PermissionHelper permissionHelper;
    /**
     * Target file of the last camera capture or gallery crop. attachResult falls back to it when
     * the result has no URI, and addLastFileToAdapter attaches it. The gallery and video openers
     * reset it to null so a stale file is not picked up.
     */
    private File lastCropFile = null;
    /**
     * Registered in initView; launch only works after that registration.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    /**
     * Id of a comment to jump to. loadTopic sends it, and loadPost clears it once a successful
     * response is handled, so later reloads load normally.
     */
    private String lastPostId = null;
    /**
     * initManager is called in initView; a post like triggers the review check through
     * checkReviewApp.
     */
    private ReviewComponent manager = new ReviewComponent();
    private BrouserUtil brouserUtil = new BrouserUtil();

    private TopicRecyclerAdapter adapter;

    @Override
    public void scrollToTop() {
        recycler.scrollToPosition(0);
    }

    /**
     * The cast needs the view's context to be a PostActivity; any other context throws
     * ClassCastException here.
     */
    private void checkReviewApp(){
        manager.checkAndStartReview((PostActivity) getView().getContext());
    }

    @Override
    public void updateComment(Comment comment) {
        adapter.changeComment(comment);
    }

    /**
     * Shown both for a plain denial and for never-ask-again. The positive button opens the app's
     * system settings so the user can grant the permission there.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
        builder.setMessage(((Activity) getView()).getString(R.string.permission_need));
        builder.setPositiveButton(R.string.settings, (dialog, which) -> permissionHelper.startApplicationSettingsActivity());
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Used when no user is logged in. The negative button opens registration and the positive
     * button opens login; the message id picks the text for the action that was blocked.
     */
    private void showAlertAuth(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
        builder.setMessage(message);
        builder.setNegativeButton(R.string.registration, (dialog, which) -> ((Activity) getView()).startActivity(new Intent(((Activity) getView()), RegActivity.class)));
        builder.setPositiveButton(R.string.enter, (dialog, which) -> ((Activity) getView()).startActivity(new Intent(((Activity) getView()), AuthActivity.class)));
        builder.create().show();
    }

    /**
     * Used when the user's validated flag is "0". Later only closes the dialog; approve opens
     * SettingsActivity.
     */
    private void showAlertValidate(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
        builder.setMessage(message);
        builder.setNegativeButton(R.string.later, null);
        builder.setPositiveButton(R.string.approve, (dialog, which) -> ((Activity) getView()).startActivity(new Intent(((Activity) getView()), SettingsActivity.class)));
        builder.create().show();
    }

    /**
     * Full reload. It drops pending attachments, list rows, the crop file, the topic, the paging
     * cursor and the quote, and only then calls loadPost, so the first page is fetched with a null
     * offset. lastPostId is not reset here.
     */
    @Override
    public void updateData() {
        attachAddAdapter.removeAttach();
        adapter.clearAll();
        lastCropFile = null;
        topic = null;
        commentEnd = false;
        offset = null;
        commentQuore = null;
        loadPost(topicID);
    }

    /**
     * Reloads only when the comment belongs to the topic already shown and returns false for any
     * other topic. Unlike updateData it keeps topic and attachments and clears just the list and
     * paging.
     */
    @Override
    public boolean searchComment(final String topicId, final String commentId) {
        if (topicID.equals(topicId)) {
            offset = null;
            commentEnd = false;
            adapter.clearAll();
            // Stored before loadPost so loadTopic is asked for the page that holds this comment.
            lastPostId = commentId;
            loadPost(topicId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records video on the device camera. On API 31–32 the capture goes to an app file passed as
     * EXTRA_OUTPUT; on other versions no output is given and the result is expected to carry a
     * URI.
     */
    @Override
    public void openVideo() {
        lastCropFile = null;
        Intent videoTakeIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // On Android 12 the capture is written to a local file passed as output
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // An .mp4 file in app storage; getUriFromFile turns it into a URI the camera app can
            // write to.
            File tmpFile = FileUtils.createLocalFile((BaseActivity) getView(), ".mp4");
            // Kept so a result without a data URI is read from this file in attachResult.
            lastCropFile = tmpFile;
            Uri tmpUri = FileUtils.getUriFromFile(((BaseActivity) getView()), tmpFile);
            videoTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        }
        // Lets the receiving camera app use the URI passed in EXTRA_OUTPUT.
        videoTakeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // When no app can handle video capture, nothing is started and the user gets no message.
        if (videoTakeIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(videoTakeIntent, Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void openGalleryPhoto() {
        // Cleared so attachResult cannot fall back to a file from an earlier capture.
        lastCropFile = null;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        ((Activity) getView()).startActivityForResult(photoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void configChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shares the gallery request code with openGalleryPhoto; attachGalleryResult separates the two
     * by MIME type, not by request code.
     */
    @Override
    public void openGalleryVideo() {
        lastCropFile = null;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("video/*");
        ((Activity) getView()).startActivityForResult(photoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openInBrowser() {
        if (topic != null) {
            brouserUtil.startLink(((BaseActivity) getView()), topic.getTopicUrl());
        }
    }

    @Override
    public void resume() {

    }

    /**
     * Does nothing until the topic has loaded. It shares the topic URL as plain text through a
     * chooser.
     */
    @Override
    public void shareBtnClick() {
        if (topic == null) return;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, topic.getTopicUrl());
        share.setType("text/plain");
        Intent shareIntent = Intent.createChooser(share, getView().getContext().getString(R.string.chose_app));
        // The check runs on the plain send intent, not on the chooser, so the chooser opens only
        // when at least one app can take text.
        if (share.resolveActivity(getView().getContext().getPackageManager()) != null) {
            getView().getContext().startActivity(shareIntent);
        }
    }

    /**
     * Blocks guests and users whose validated flag is "0" with a dialog. Otherwise it closes the
     * keyboard, shows progress and sends one of two requests; sendCommentCallback handles both.
     */
    @Override
    public void commentSendClick() {
        if (App.getUser_2() == null) {
            showAlertAuth(R.string.message_auth_comment_warning);
        } else if (App.getUser_2().getValidated().equals("0")) {
            showAlertValidate(R.string.message_validate_comment_warning);
        } else {
            KeyboardUtil.dismisKeyboard((Activity) getView());
            getView().showProgressDialog();
            // Stays null without a quote, so the comment is posted without a reply target.
            String postID = null;
            if (commentQuore != null) {
                postID = commentQuore.getPostId();
                commentQuore = null;
                getView().dismissQuore();
            }
            // Only the first pending attachment is uploaded, under the form field FILE_UPLOAD[0];
            // with an attachment the text is sent as a RequestBody and may be empty.
            if (attachAddAdapter.getOriginalItems().size() > 0) {
                Attach file = attachAddAdapter.getOriginalItems().get(0);
                RequestBody filePart = RequestBody.create(MediaType.parse(file.getMediaType()), file.getFile());
                // The multipart part takes its file name from the local file and its content type
                // from the MIME stored on the Attach.
                MultipartBody.Part formData = MultipartBody.Part.createFormData("FILE_UPLOAD[0]", file.getFile().getName(), filePart);

                App.getApi().sendComment(topic.getId(), Utils.toRequestBody(getView().getCommentText()), postID, formData).enqueue(sendCommentCallback);
            } else if (getView().getCommentText().length() > 0) {
                App.getApi().sendComment(topic.getId(), getView().getCommentText(), postID).enqueue(sendCommentCallback);

            } else {
                // Neither text nor attachment: nothing is sent, and the progress dialog shown
                // above is closed again.
                getView().dismissProgressDialog();
            }
        }


    }

    /**
     * Clears the reply target and hides the quote view; nothing changes when no quote is set.
     */
    @Override
    public void cleanQuore() {
        if (commentQuore != null) {
            commentQuore = null;
            getView().dismissQuore();
        }
    }

    /**
     * Called after a successful crop. It always labels lastCropFile as image/jpeg, whatever the
     * source image type was.
     */
    @Override
    public void addLastFileToAdapter() {
        getView().hasPhoto();
        getView().showAttach();
        attachAddAdapter.addAttach(lastCropFile, "image/jpeg");
    }

    /**
     * Works out the MIME type from the file's URI and adds through addPhoto, while the
     * two-argument overload takes the caller's MIME type and uses addAttach.
     */
    @Override
    public void addFileToAdapter(File file) {
        getView().hasPhoto();
        getView().showAttach();
        String mime = FileUtils.getMimeType(Uri.fromFile(file), ((Activity) getView()));
        attachAddAdapter.addPhoto(file, mime);
    }

    @Override
    public void addFileToAdapter(File file, String mime) {
        getView().hasPhoto();
        getView().showAttach();

        attachAddAdapter.addAttach(file, mime);
    }

    /**
     * The order matters. The crop launcher is registered first, since registerForActivityResult
     * has to run before the activity is started. Then come the layout manager, the list adapter
     * and the first loadPost, and last the attachment adapter.
     */
    @Override
    public void initView(String topicID, final RecyclerView recycler, RecyclerView attach) {
        // Success attaches the cropped file through addLastFileToAdapter. A failure with an error
        // shows its message, and a cancel without an error shows nothing.
        cropImage = ((BaseActivity) getView()).registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {
                addLastFileToAdapter();
            } else {
                Exception er = result.getError();
                if (er != null) {
                    Toast.makeText(((BaseActivity) getView()), er.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stored before loadPost and before the adapter callbacks, which read topicID later.
        this.topicID = topicID;
        this.recycler = recycler;

        // Prepares the review component that checkReviewApp later starts after a post like.
        manager.initManager(getView().getContext());

        // Asks RecyclerView to lay out six window widths of extra space past the screen, so more
        // rows are bound ahead of scrolling. At a width of 1080 px that is 6480 px.
        CustomSizedLinearLayoutManager layoutManager = new CustomSizedLinearLayoutManager(getView().getContext()) {

            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                // Index 0 and index 1 are the extra space before and after the visible area; both
                // get the same value.
                extraLayoutSpace[0] = extraLayoutSpace[1] = Utils.getWindowWidth(PostPresenter.this.getView().getContext()) * 6;
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Same six-window-width value for code paths that ask for a single extra-space
                // figure.
                return Utils.getWindowWidth(PostPresenter.this.getView().getContext()) * 6;
            }

            // Switches the refresh direction depending on whether the list end is reached
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                int lastcompletelyvisible = findLastCompletelyVisibleItemPosition();
                int firstcompletelyvisible = findFirstCompletelyVisibleItemPosition();
                int listSize = adapter.getItemCount();
                // Exactly two rows, both fully visible (for example topic plus one comment):
                // pull-to-refresh stays at the top.
                if (firstcompletelyvisible == 0 && lastcompletelyvisible == 1 && listSize == 2) {
                    PostPresenter.this.getView().changeSwipy(SwipyRefreshLayoutDirection.TOP);
                } else if (listSize != 1) {
                    // Example: 20 rows with row 19 fully visible gives BOTTOM, so a pull at the
                    // end loads more; in any other position the direction is TOP.
                    if (lastcompletelyvisible == listSize - 1) {
                        PostPresenter.this.getView().changeSwipy(SwipyRefreshLayoutDirection.BOTTOM);
                    } else {
                        PostPresenter.this.getView().changeSwipy(SwipyRefreshLayoutDirection.TOP);
                    }
                }
                return scrolled;
            }
        };


        recycler.setLayoutManager(layoutManager);

        // The list adapter gets four callbacks: paging (LoadMoreComment), post like, comment
        // actions (answer, delete, edit, load first) and attachment clicks.
        adapter = new TopicRecyclerAdapter(new LoadMoreComment() {
            @Override
            public void load() {
                // The paging row calls this when it comes into view; commentEnd stops requests
                // after the last page.
                if (!commentEnd) {
                    loadComment(null, null);
                }
            }

            @Override
            public void loadAll() {
                // The loading row is removed first because loadAllComments keeps fetching until
                // the end and never adds it back.
                adapter.removeLoading();
                getView().showProgressDialog();
                loadAllComments();
            }


        }, new PostLikeListener() {
            @Override
            public void postLike() {
                checkReviewApp();
            }
        }, new MessageActionListener() {
            // Keeps the comment as the reply target; commentSendClick sends its post id with the
            // next comment.
            @Override
            public void answer(Comment comment) {
                commentQuore = comment;
                getView().showQuore(commentQuore);
            }

            @Override
            public void delete(Comment comment) {
                // The position is taken before the dialog opens, and the list row at that index is
                // removed once the server confirms.
                final int pos = adapter.getItemPos(comment);

                AlertDialog.Builder builder = new AlertDialog.Builder(recycler.getContext());
                builder.setMessage("Вы уверены?");
                // Deletion is sent to the server with topicID and the comment's post id; the list
                // changes only on a successful response.
                builder.setPositiveButton("Да", (dialog, which) -> App.getApi().deleteComment(topicID, comment.getPostId()).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Toast.makeText(getView().getContext(), "Неизвестная ошибка", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            adapter.removeItem(pos);
                        } else {
                            Toast.makeText(getView().getContext(), "Ошибка при удалении", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
                builder.setNegativeButton("Отмена", null);
                builder.create().show();
            }

            @Override
            public void edit(Comment comment) {
                // Opens the editor with request code 109; the view handles the result, and
                // updateComment can then replace the changed row.
                Intent intent = new Intent(((Activity) getView()), EditCommentActivity.class);
                intent.putExtra("comment", comment);
                ((Activity) getView()).startActivityForResult(intent, 109);
            }

            @Override
            public void loadFirstComments() {
                // Clears comments and paging, then loads from the start with showAll set to "all".
                adapter.clearComment();
                offset = null;
                commentEnd = false;
                loadComment(null, "all");
            }
        }, attachObject -> {
            // Only PostAttach clicks are handled; any other object is ignored.
            if (attachObject instanceof PostAttach) {
                Bundle bundle = new Bundle();
                PostAttach postAttach = (PostAttach) attachObject;
                // When isCoubVideo is true, the pager opens with just this attachment, not the
                // whole list.
                if (postAttach.isCoubVideo()) {
                    Intent intent = new Intent((BaseActivity) getView(), AttachFullPagerActivity.class);
                    bundle.putParcelable("attach", postAttach);
                    bundle.putString("topicId", topicID);
                    intent.putExtras(bundle);
                    ((BaseActivity) getView()).startActivity(intent);
                } else {
                    // Otherwise every attachment of the topic is collected so the pager can page
                    // through them.
                    ArrayList<PostAttach> list = adapter.getTopicAttaches();

                    Intent intent = new Intent(((BaseActivity) getView()), AttachFullPagerActivity.class);
                    // A single video opens on its own with a fade animation; any other case sends
                    // the full list.
                    if (list.size() == 1 && list.get(0).getType().contains("video")) {
                        bundle.putParcelable("attach", list.get(0));
                        bundle.putString("topicId", topicID);
                        intent.putExtras(bundle);
                        Bundle bundleAnim = ActivityOptionsCompat.makeCustomAnimation(((BaseActivity) getView()), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        ((BaseActivity) getView()).startActivity(intent, bundleAnim);
                    } else {
                        bundle.putParcelableArrayList("attaches", list);
                        bundle.putString("topicId", topicID);
                        // indexOf matches with equals. When the clicked item is not found (-1), no
                        // pos extra is set.
                        int currentPos = list.indexOf(postAttach);
                        if (currentPos > -1) bundle.putInt("pos", currentPos);
                        intent.putExtras(bundle);
                        ((BaseActivity) getView()).startActivity(intent);
                    }

                }
            }
        });
        recycler.setAdapter(adapter);
        // First request for the topic, sent once the adapter is in place to receive rows.
        loadPost(topicID);


        // Removal handler for pending attachments. When the first item was already uploaded (it
        // has a URL and is not a quote), the user confirms and the server deletes it. Otherwise
        // the item is only removed from the local list.
        attachAddAdapter = new AttachAddRecyclerAdapter(true, new PositionListner() {
            @Override
            public void action(final int position) {
                // The upload check looks at item 0 only, and a quote entry never counts as
                // uploaded media.
                if (attachAddAdapter.getOriginalItems().size() > 0 && attachAddAdapter.getOriginalItems().get(0).getUrl() != null && !attachAddAdapter.getOriginalItems().get(0).getMediaType().equals("quote")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
                    builder.setMessage("Удалить уже добавленную фотографию?");
                    builder.setPositiveButton("Да", (dialog, which) -> {
                        getView().showProgressDialog();
                        // Deletes the attachment at the tapped position on the server and keeps
                        // the progress dialog up until the reply arrives.
                        App.getApi().deleteAttach(attachAddAdapter.getOriginalItems().get(position).getId()).enqueue(new Callback<String>() {
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                getView().dismissProgressDialog();
                                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                getView().dismissProgressDialog();
                                if (response.isSuccessful()) {

                                    // The local row goes only after the server confirms. The
                                    // attach panel hides once the list is empty.
                                    attachAddAdapter.removeAttach(position);
                                    getView().noPhoto();
                                    if (attachAddAdapter.getOriginalItems().size() == 0) {
                                        getView().hideAttach();
                                    }
                                } else {
                                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();

                                }

                            }
                        });
                    });
                    builder.setNegativeButton("Нет", null);
                    builder.create().show();


                } else {
                    // Removing the only item hides the attach panel and resets the photo state.
                    if (attachAddAdapter.getOriginalItems().size() == 1) {
                        getView().hideAttach();
                        getView().noPhoto();
                    } else {
                        // With more items left, the photo state resets only when the first item is
                        // not a quote.
                        if (!attachAddAdapter.getOriginalItems().get(0).getMediaType().equals("quote"))
                            getView().noPhoto();
                    }
                    // Local removal happens after the view updates, with no server request.
                    attachAddAdapter.removeAttach(position);
                }
            }

            @Override
            public void remove(int position) {

            }
        });
        attach.setAdapter(attachAddAdapter);
    }

    /**
     * Guests and users with validated "0" get the keyboard closed and a dialog; validated users
     * can type with nothing else done.
     */
    @Override
    public void commentFieldClick() {
        if (App.getUser_2() == null) {
            KeyboardUtil.dismisKeyboard(((Activity) getView()));
            showAlertAuth(R.string.message_auth_comment_warning);
        } else if (App.getUser_2().getValidated().equals("0")) {
            KeyboardUtil.dismisKeyboard(((Activity) getView()));
            showAlertValidate(R.string.message_validate_comment_warning);
        }
    }

    /**
     * Deep-link entry: lastPostId is stored before delegating, so the first loadTopic call already
     * asks for that comment.
     */
    @Override
    public void initView(String topicID, String commentID, RecyclerView recycler, RecyclerView attach) {
        lastPostId = commentID;
        initView(topicID, recycler, attach);
    }

    /**
     * Applies the same login and validation gate as sending. When media is already attached, the
     * user confirms its removal before the picker opens; otherwise the picker opens at once.
     */
    @Override
    public void commentAttachClick() {
        if (App.getUser_2() == null) {
            showAlertAuth(R.string.message_auth_comment_warning);
        } else if (App.getUser_2().getValidated().equals("0")) {
            showAlertValidate(R.string.message_validate_comment_warning);
        } else {
            // Counts as existing media when item 0 has a local file or an uploaded URL and is not
            // a quote.
            if (attachAddAdapter.getOriginalItems().size() > 0 && (attachAddAdapter.getOriginalItems().get(0).getFile() != null || attachAddAdapter.getOriginalItems().get(0).getUrl() != null) && !attachAddAdapter.getOriginalItems().get(0).getMediaType().equals("quote")) {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
                builder.setMessage("Удалить добавленные медиа?");
                builder.setPositiveButton("Да", (dialog, which) -> {

                    // A local file is removed at once; nothing was uploaded for it.
                    if (attachAddAdapter.getOriginalItems().get(0).getFile() != null) {
                        attachAddAdapter.removeAttach(0);
                    } else {
                        // An uploaded item is deleted on the server, and it leaves the list only
                        // when that request succeeds.
                        getView().showProgressDialog();

                        App.getApi().deleteAttach(attachAddAdapter.getOriginalItems().get(0).getId()).enqueue(new Callback<String>() {
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                getView().dismissProgressDialog();
                                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                getView().dismissProgressDialog();
                                if (response.isSuccessful()) {

                                    attachAddAdapter.removeAttach(0);
                                    getView().noPhoto();
                                    if (attachAddAdapter.getOriginalItems().size() == 0) {
                                        getView().hideAttach();
                                    }
                                } else {
                                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    // These lines run straight after the request is queued, before the server
                    // answers; after a server delete the item is still in the list here, so the
                    // panel hides later in onResponse.
                    getView().noPhoto();
                    if (attachAddAdapter.getOriginalItems().size() == 0) {
                        getView().hideAttach();
                    }

                    // The picker opens without waiting for the server delete to finish.
                    openPhotoAttach();
                });
                builder.setNegativeButton("Нет", null);
                builder.create().show();
            } else {
                openPhotoAttach();
            }
        }
    }

    @Override
    public void loadAllComments() {
        // Sends "-1" in the third argument and calls itself again after each page until the end is
        // reached. Example: offset "20" returns "40", the page is appended and offset becomes
        // "40"; a reply of "40" again then stops the loop.
        App.getApi().loadComment(topicID, offset, "-1", null).enqueue(new Callback<CommentResult>() {
            @Override
            public void onResponse(Call<CommentResult> call, Response<CommentResult> response) {
                if (response.isSuccessful()) {
                    // No next offset means the last page: stop, close progress and scroll to the
                    // last row.
                    if (response.body().getOffset() == null) {
                        commentEnd = true;
                        if (getView() != null)
                            getView().dismissProgressDialog();
                        recycler.scrollToPosition(adapter.getItemCount() - 1);

                    } else {
                        // A repeated offset also means the end; the page body is not appended in
                        // this case.
                        if (response.body().getOffset().equals(offset)) {
                            commentEnd = true;
                            if (getView() != null)
                                getView().dismissProgressDialog();
                            recycler.scrollToPosition(adapter.getItemCount() - 1);

                        } else {
                            // The page is appended and the cursor advances before the recursive
                            // call, so the next request asks for the following page.
                            adapter.addComments(response.body().getComments());
                            offset = response.body().getOffset();

                            // Recursion goes through the async callback, so each request starts
                            // only after the previous one has answered.
                            loadAllComments();
                        }
                    }
                } else {
                    // On an HTTP error the loop stops; comments appended so far stay in the list.
                    if (getView() != null) {
                        getView().dismissProgressDialog();
                        Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResult> call, Throwable t) {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                    Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loadComment(String postId, String showAll) {
        // The loading row is removed first and added back only when more pages may follow, which
        // stops it from firing again while this request is running.
        adapter.removeLoading();
        getView().showProgressDialog();
        App.getApi().loadComment(topicID, offset, null, showAll).enqueue(new Callback<CommentResult>() {
            @Override
            public void onResponse(Call<CommentResult> call, Response<CommentResult> response) {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // A null or unchanged offset ends paging and leaves the loading row
                        // removed.
                        if (response.body().getOffset() == null) {
                            commentEnd = true;
                        } else {
                            if (response.body().getOffset().equals(offset)) {
                                commentEnd = true;
                            } else {

                                // addComments returns the index of the first new row; the list
                                // scrolls there, then the loading row goes back and the cursor
                                // advances.
                                int startId = adapter.addComments(response.body().getComments());
                                recycler.scrollToPosition(startId);
                                adapter.addLoading();
                                offset = response.body().getOffset();
                            }
                        }
                    } else {
                        // On an HTTP error the loading row is restored so that scrolling can retry
                        // this page.
                        adapter.addLoading();
                        Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        getView().dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResult> call, Throwable t) {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                    Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loadPost(String topicID) {
        // A null id falls back to the loaded topic's id, which requires a topic to be present.
        if (topicID == null) {
            topicID = topic.getId();
        }
        getView().showProgressDialog();
        App.getApi().loadTopic(topicID, lastPostId).enqueue(new Callback<TopicResult>() {
            @Override
            public void onResponse(Call<TopicResult> call, Response<TopicResult> response) {
                // Responses that arrive after the view has detached are dropped.
                if (getView() == null)
                    return;
                if (response.isSuccessful()) {
                    // The topic is the first element of the returned list. An empty list has no
                    // topic to show, so only the empty state is shown.
                    if (response.body().getTopic().isEmpty()) {
                        // An empty topic list shows the empty state and ends paging; no topic is
                        // stored.
                        adapter.addEmpty();
                        commentEnd = true;
                        adapter.removeLoading();
                        getView().dismissProgressDialog();
                        return;
                    }
                    // Only the first element is used as the topic; its comments fill the first
                    // page.
                    topic = response.body().getTopic().get(0);

                    // Closed topics hide the comment input.
                    if (topic.getState().equals("closed"))
                        getView().hideCommentFiled();

                    // A missing ignoreEvents counts as 1; notifications show as on only when the
                    // value is 0.
                    if (topic.getIgnoreEvents() == null) topic.setIgnoreEvents(1);
                    getView().setNotificationState(topic.getIgnoreEvents() == 0);


                    // The favourite flag is a string, and only "1" counts as favourite;
                    // favBtnClick toggles the same field.
                    if (topic.getIsFavourite().equals("1")) {
                        getView().favEnabled();
                    } else {
                        getView().favDisabled();
                    }
                    // The topic row is set before comments are added, so comments follow it in the
                    // list.
                    adapter.setTopic(topic);

                    if (!response.body().getTopic().isEmpty()) {
                        if (response.body().getTopic().get(0).getComments() != null) {
                            // A showAll value of 1 puts a show-all row ahead of the comments; that
                            // row's callback is loadFirstComments.
                            if (response.body().getShowAll() != null && response.body().getShowAll() == 1)
                                adapter.addShowAllComment();
                            adapter.addComments(response.body().getTopic().get(0).getComments());
                            adapter.addLoading();
                            // A loading row is always added and then removed when the offset is
                            // null or unchanged, so it stays only while more pages exist.
                            if (response.body().getOffset() == null) {
                                commentEnd = true;
                                adapter.removeLoading();
                            } else {
                                if (response.body().getOffset().equals(offset)) {
                                    commentEnd = true;
                                    adapter.removeLoading();
                                } else {
                                    offset = response.body().getOffset();
                                    // When the reply count equals the number of comments returned,
                                    // every comment is already on screen, so the loading row goes
                                    // even though the new offset is stored. Example: 5 replies and
                                    // 5 comments.
                                    if (topic.getReplies() == response.body().getTopic().get(0).getComments().size())
                                        adapter.removeLoading();
                                }
                            }
                        } else {
                            adapter.addEmpty();
                            commentEnd = true;
                            adapter.removeLoading();
                        }
                    } else {
                        adapter.addEmpty();
                        commentEnd = true;
                        adapter.removeLoading();
                    }
                    // For a comment jump, a first element whose post id differs from the requested
                    // one leads to a scroll to the end and a call to hideView.
                    if (lastPostId != null) {
                        if (!response.body().getTopic().get(0).getPostId().equals(lastPostId)) {
                            recycler.scrollToPosition(adapter.getItemCount() - 1);
                            getView().hideView();
                        }

                        // Cleared so later reloads do not jump again.
                        lastPostId = null;
                    }
                    getView().dismissProgressDialog();
                } else {
                    // An HTTP error closes the screen with the loading-error message.
                    getView().dismissProgressDialog();
                    adapter.removeLoading();
                    getView().finishView(getView().getContext().getString(R.string.loading_error));
                }
            }

            @Override
            public void onFailure(Call<TopicResult> call, Throwable t) {
                // Paging is marked as ended before the view check, so this holds even when the
                // view is gone.
                commentEnd = true;
                if (getView() == null)
                    return;
                getView().dismissProgressDialog();
                getView().finishView(getView().getContext().getString(R.string.loading_error));
            }

        });
    }

    @Override
    public boolean postIseditable() {
        // Requires a loaded topic; only "1" counts as editable.
        return topic.getIsEditable().equals("1");
    }

    @Override
    public void copyPost() {
        // Copies the topic's post text as plain text with an empty clip label, then confirms with
        // a toast.
        ClipboardManager clipboard = (ClipboardManager) getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", topic.getPost());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getView().getContext(), R.string.message_action_copy_done, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reportTopic() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder((BaseActivity) getView());
        builder.setMessage(((BaseActivity) getView()).getString(R.string.send_repost));
        // After confirmation the report is sent for the topic's post id; the result shows as a
        // toast either way.
        builder.setPositiveButton(((BaseActivity) getView()).getString(R.string.send), (dialog, which) -> App.getApi().sendReport(topic.getPostId()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(((Activity) getView()), R.string.report_topic, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(((Activity) getView()), R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(((Activity) getView()), R.string.report_topic_error, Toast.LENGTH_SHORT).show();
            }
        }));

        builder.setNegativeButton(((BaseActivity) getView()).getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Opens the topic editor with request code 220 and the loaded topic as the "topic" extra.
     */
    @Override
    public void redactBtnClick() {
        ((Activity) getView()).startActivityForResult(new Intent(((Activity) getView()), NewPostActivity.class).putExtra("topic", topic), 220);
    }

    /**
     * Shared by both sendComment overloads. On success it clears the input and attachments, then
     * rebuilds comments from the reply or reloads them; on error it shows the server message when
     * one can be read.
     */
    private Callback<String> sendCommentCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (getView() != null)
                getView().dismissProgressDialog();
            if (response.isSuccessful()) {
                if (getView() != null)
                    getView().cleanCommentText();
                // Pending attachments are cleared only after the server accepts the comment, so
                // they survive a failed send.
                if (attachAddAdapter.getOriginalItems().size() > 0) {
                    attachAddAdapter.removeAttach();
                    if (getView() != null) {
                        getView().noPhoto();
                        getView().hideAttach();
                    }
                }
                // Comment rows are cleared before the body is read; with a null body the list
                // stays without comments.
                adapter.clearComment();
                if (response.body() != null) {
                    // The body is raw JSON text; a "comments" array means the server returned the
                    // page that holds the new comment.
                    JsonObject jobj = new JsonParser().parse(response.body()).getAsJsonObject();
                    if (jobj.getAsJsonArray("comments") != null) {
                        // Paging is marked as ended, so the returned page is final and scrolling
                        // does not request more.
                        commentEnd = true;
                        List<Comment> comments = new ArrayList<>();
                        JsonArray commentsJson = jobj.getAsJsonArray("comments");
                        Gson gson = new Gson();
                        for (JsonElement element : commentsJson) {
                            comments.add(gson.fromJson(element, Comment.class));
                        }
                        // The returned offset becomes the cursor for any later reload through
                        // loadFirstComments or updateData.
                        offset = jobj.get("offset").getAsString();
                        adapter.addMyComment(comments);

                        if (getView() != null)
                            getView().hideView();
                        recycler.scrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        // Without a comments array, paging restarts from the first page through
                        // loadComment.
                        offset = null;
                        adapter.clearComment();
                        commentEnd = false;
                        loadComment(null, null);
                    }

                }
            } else {
                // Utils.getMessageError extracts a message from the error body; null falls back to
                // the generic loading error.
                String error = Utils.getMessageError(response.errorBody());
                if (error == null) {
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(((Activity) getView()), error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            if (getView() != null) {
                getView().dismissProgressDialog();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void attachGalleryResult(Uri uri) {
        // The MIME type comes from the ContentResolver for the picked URI.
        final String mime = ((BaseActivity) getView()).getContentResolver().getType(uri);
        // GIF is checked before the general image case because "image/gif" also contains "image";
        // a GIF is copied as is and not cropped.
        if (mime.contains("gif")) {
            File fileGif = FileUtils.createLocalFile(((BaseActivity) getView()), ".gif");
            FileUtils.copy(((BaseActivity) getView()), uri, fileGif);
            addFileToAdapter(fileGif, mime);
        } else if (mime.contains("video")) {
            File fileVideo = FileUtils.createLocalFile(((BaseActivity) getView()), ".mp4");
            FileUtils.copy(((BaseActivity) getView()), uri, fileVideo);
            addFileToAdapter(fileVideo, mime);
        } else if (mime.contains("image")) {
            openCropView(uri, false);
        } else {
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * A null URI means the camera wrote into lastCropFile, which openCamera set, or openVideo on
     * Android 12. A video capture elsewhere leaves it null, and this path shows the temp-file error.
     */
    @Override
    public void attachResult(Uri uri) {
        if (uri == null) {
            if (lastCropFile == null) {
                Toast.makeText((Activity) getView(), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                return;
            }
            uri = FileUtils.getUriFromFile(((BaseActivity) getView()), lastCropFile);
        }
        // getUriFromFile can return null for lastCropFile, and this check stops the flow with a
        // URI error.
        if (uri == null) {
            Toast.makeText((Activity) getView(), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }
        // The MIME type is resolved for either the result URI or the lastCropFile URI.
        String mime = ((BaseActivity) getView()).getContentResolver().getType(uri);
        // Video results are saved by FileUtils.saveVideoFile and attached with their MIME type.
        if (mime.contains("video")) {
            File fileVideo = FileUtils.saveVideoFile(((BaseActivity) getView()), uri);
            addFileToAdapter(fileVideo, mime);
        } else if (mime.contains("image")) {
            // Camera images are cropped in place: isCameraAttach true makes the crop output the
            // same URI.
            openCropView(uri, true);
        } else {
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkCameraPermission(boolean photo) {
        // Created on first use and then reused, so onPermissionResult can forward results to it.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(((Activity) getView()));
        }
        // From API 33 only CAMERA is requested; photo picks openCamera and otherwise openVideo
        // runs.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.check(Manifest.permission.CAMERA)
                    .onSuccess(photo ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        } else {
            // Below API 33, WRITE_EXTERNAL_STORAGE is requested along with CAMERA.
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onSuccess(photo ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    @Override
    public void checkReadStoragePermission(boolean photo) {
        // From API 33 the gallery opens without any permission request.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (photo) {
                openGalleryPhoto();
            } else {
                openGalleryVideo();
            }
        } else {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(((Activity) getView()));
            }
            // Below API 33 both storage permissions must be granted before the gallery opens; a
            // denial shows the settings dialog.
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(photo ? this::openGalleryPhoto : this::openGalleryVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }


    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper exists only after one of the check methods has run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void openPhotoAttach() {
        // Opens the media picker sheet through PickerBottomSheet.getInstance().
        PickerBottomSheet.getInstance().show(((BaseActivity) getView()).getSupportFragmentManager(), "Photo picker");
    }

    @Override
    public void favBtnClick() {
        if (App.getUser_2() != null) {
            // The local favourite flag and the view change only on success, and they flip whatever
            // the flag was when the reply arrives.
            Callback<RecoverPassResult> callback = new Callback<RecoverPassResult>() {
                @Override
                public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                    // A topic that became null after the request was sent is left alone.
                    if (response.isSuccessful()) {
                        if (topic != null) {
                            if (topic.getIsFavourite().equals("1")) {
                                if (getView() != null)
                                    getView().favDisabled();
                                topic.setIsFavourite("0");
                            } else {
                                if (getView() != null)
                                    getView().favEnabled();
                                topic.setIsFavourite("1");
                            }
                        }
                    } else {
                        if (isViewAttached()) {
                            try {
                                // The error body is read as a string and ApiErrorParcer pulls out
                                // its message.
                                String message = ApiErrorParcer.getMessage(response.errorBody().string());
                                // A missing message is thrown as IOException so that one catch
                                // shows the generic error.
                                if (message == null)
                                    throw new IOException("Error response not constante field message");
                                Toast.makeText(getView().getContext(), message, Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                    if (isViewAttached()) {
                        Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // Before the topic has loaded there is nothing to add or remove.
            if (topic == null)
                return;
            // The current flag picks the call: "1" sends removeFav, anything else sends addFav.
            if (topic.getIsFavourite().equals("1")) {
                App.getApi().removeFav(topic.getId()).enqueue(callback);
            } else {
                App.getApi().addFav(topic.getId()).enqueue(callback);
            }
        } else {
            showAlertAuth(R.string.message_auth_fav_warning);
        }
    }

    @Override
    public void openProfile() {
        if (App.getUser_2() != null) {
            // Only validated users open the profile; users with validated "0" get the validation
            // dialog.
            if (!App.getUser_2().getValidated().equals("0")) {
                Intent intent = new Intent(((Activity) getView()), ProfileActivity.class);
                // Author name and id come from the loaded topic, so a topic is required here.
                intent.putExtra("name", topic.getAuthorName());
                intent.putExtra("id", topic.getAuthorId());
                ((Activity) getView()).startActivity(intent);
            } else {
                showAlertValidate(R.string.user_validate_warning);
            }
        } else {
            showAlertAuth(R.string.message_auth_open_profile);
        }
    }

    @Override
    public void openCropView(Uri uri, boolean isCameraAttach) {
        Uri outputUri;
        // Gallery images get a new crop file as output, and lastCropFile points to it so
        // addLastFileToAdapter attaches the result.
        if (!isCameraAttach) {
            lastCropFile = FileUtils.createPhotoCropFile(((BaseActivity) getView()));
            outputUri = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        } else {
            // Camera images overwrite their own URI; lastCropFile still holds the file that
            // openCamera created.
            outputUri = uri;
        }

        // A null output URI stops the flow with a toast, and the crop screen does not open.
        if (outputUri == null) {
            Toast.makeText(((Activity) getView()), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
        } else {
            // The CropImageOptions arguments are positional, so their order has to match its
            // constructor. Dimensions are converted from dp to pixels with the system display
            // metrics; for example, 10 dp at density 2.0 becomes 20 px.
            cropImage.launch(new CropImageContractOptions(uri,
                    new CropImageOptions(true, true, CropImageView.CropShape.RECTANGLE, CropImageView.CropCornerShape.RECTANGLE, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, Resources.getSystem().getDisplayMetrics()), CropImageView.Guidelines.ON, CropImageView.ScaleType.FIT_CENTER, true, false, true, Color.rgb(153, 51, 153), true, false, true, true, 4, 0, false, 1, 1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics()), Color.argb(170, 255, 255, 255), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem().getDisplayMetrics()), -1, -1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics()), Color.argb(170, 255, 255, 255), Color.argb(119, 0, 0, 0), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, Resources.getSystem().getDisplayMetrics()), 40, 40, 99999, 99999, "", 0, null, outputUri)));
        }
    }

    @Override
    public void openCamera() {
        // Reset first so a failure below cannot leave an older file in place.
        lastCropFile = null;
        File tmpFile = FileUtils.createPhotoCropFile(((BaseActivity) getView()));
        Intent photoTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri tmpUri = FileUtils.getUriFromFile(((BaseActivity) getView()), tmpFile);
        // Set before the URI check, so attachResult can fall back to this file when the camera
        // returns no URI.
        lastCropFile = tmpFile;
        // If no URI can be made for the file, a toast is shown and no camera is started.
        if (tmpUri == null) {
            Toast.makeText(((BaseActivity) getView()), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera app writes the full-size photo to this URI; the result handler then crops it
        // in place.
        photoTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        // When no camera app is available, nothing starts and the user gets no message.
        if (photoTakeIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(photoTakeIntent, Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void notifyPostChange(final boolean newState) {
        // The view already shows newState when this is called. The request sends only topicID, and
        // newState is used only to roll the view back.
        App.getApi().changePostNotificationSettings(topicID).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Both an HTTP error and a network failure restore the opposite state in the view.
                if (!response.isSuccessful()) {
                    getView().setNotificationState(!newState);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                getView().setNotificationState(!newState);
            }
        });
    }
}
