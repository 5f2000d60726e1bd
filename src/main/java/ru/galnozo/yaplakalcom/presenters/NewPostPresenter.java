/*
 * Drives the screen for writing a new forum post or editing an existing one, with a title, a body,
 * a category and attached photos or videos. initRecycler has to run first: it registers the crop
 * launcher and builds the attachment adapter, the progress dialog and the default category.
 * initView turns on edit mode by setting topic. Camera and gallery results come in through
 * attachResult and attachGalleryResult; images go through the crop screen and are added from
 * lastCropFile. checkData then validates the text and either creates the post or calls updatePost,
 * and both paths end in callbackNewPost.
 */
package ru.galnozo.yaplakalcom.presenters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.JsonElement;

import java.io.File;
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
import ru.galnozo.yaplakalcom.fragments.photo.PickerBottomSheet;
import ru.galnozo.yaplakalcom.interfaces.NewPostInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Attach;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.models.TopicResult;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.CategoryActivity;
import ru.galnozo.yaplakalcom.views.PostActivity;

public class NewPostPresenter extends BasePresenter<NewPostInterface.View> implements NewPostInterface.Presenter {
    private AttachAddRecyclerAdapter adapter;
    private PermissionHelper permissionHelper;
    /**
     * File that the current camera capture or crop writes into. openCamera, openGalleryPhoto,
     * openGalleryVideo and openVideo clear it first, so a stale file from an earlier pick is not
     * added again; attachResult and addLastFileToAdapter read it.
     */
    private File lastCropFile = null;
    /**
     * Title and body start empty rather than null, so the length checks in checkData work before
     * the user has typed anything.
     */
    private String title = "";
    private String body = "";
    /**
     * Set to the incubator category by initRecycler, then replaced by changeCat or initView;
     * checkData and updatePost read its id.
     */
    private Category category;
    /**
     * Server-side attachments (those with no local file) that the user removed while editing;
     * updatePost drains this list before it sends the edited post.
     */
    private List<Attach> removedAttach = new ArrayList<>();
    /**
     * Null while creating a post; once initView sets it, checkData calls updatePost and
     * callbackNewPost finishes with RESULT_OK instead of opening the new post.
     */
    private Topic topic;
    /**
     * Created in initRecycler, shown by checkData and dismissed only inside callbackNewPost, so it
     * stays up through every attachment delete that updatePost runs first.
     */
    private ProgressDialog pd;
    private ActivityResultLauncher<CropImageContractOptions> cropImage;

    /**
     * Fetches the post text without tags for editing. Because enqueue is asynchronous, topic has
     * normally been assigned by initView by the time a callback uses it as the fallback text.
     */
    private void loadUnTagTopic(String id) {
        App.getApi().getCommentWithoutTags(id).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // Expects an object whose "post" field is itself an object with a string
                    // "post"; the result replaces body as a whole, overwriting anything typed
                    // before it arrived.
                    body = response.body().getAsJsonObject().get("post").getAsJsonObject().get("post").getAsString();
                    getView().initPost(body);
                } else {
                    // On an HTTP error or a network failure, the body falls back to the text
                    // already held in the topic.
                    body = topic.getPost();
                    getView().initPost(body);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                body = topic.getPost();
                getView().initPost(body);
            }
        });
    }

    @Override
    public void addFileToAdapter(File file, String type) {
        adapter.addAttach(file, type);
    }

    /**
     * Called when a crop succeeds; lastCropFile then holds the cropped image, and every cropped
     * image is recorded as "image/jpeg".
     */
    public void addLastFileToAdapter() {
        adapter.addAttach(lastCropFile, "image/jpeg");
    }

    /**
     * Sorts a gallery pick by the MIME type from the content resolver. GIFs and videos are copied
     * to local files unchanged, other images go to the crop screen, and anything else gets a
     * format toast.
     */
    public void attachGalleryResult(Uri data) {
        String type = ((BaseActivity) getView()).getContentResolver().getType(data);
        // The GIF check must come before the generic image check, because "image/gif" also
        // contains "image"; swapped, GIFs would be sent to the cropper.
        if (type.contains("gif")) {
            File out = FileUtils.createLocalFile((BaseActivity) getView(), ".gif");
            FileUtils.copy((BaseActivity) getView(), data, out);
            adapter.addAttach(out, type);
        } else if (type.contains("video")) {
            File out = FileUtils.createLocalFile((BaseActivity) getView(), ".mp4");
            FileUtils.copy((BaseActivity) getView(), data, out);
            adapter.addAttach(out, type);
        } else if (type.contains("image")) {
            openCropView(data, false);
        } else {
            Toast.makeText((Activity) getView(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void attachResult(Uri data) {

        // Camera capture with EXTRA_OUTPUT can return no data, so the URI is rebuilt from the file
        // openCamera (or openVideo on API 31-32) stored in lastCropFile.
        if (data == null) {
            if (lastCropFile == null) {
                Toast.makeText((Activity) getView(), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                return;
            }
            data = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        }
        if (data == null) {
            Toast.makeText((Activity) getView(), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }

        // Videos are copied out with saveVideoFile. Camera images are cropped with isCamera true,
        // so the crop writes back over the captured file that lastCropFile points to.
        String type = ((BaseActivity) getView()).getContentResolver().getType(data);
        if (type.contains("video")) {
            File rFile = FileUtils.saveVideoFile((BaseActivity) getView(), data);
            adapter.addAttach(rFile, type);
        } else if (type.contains("image")) {
            openCropView(data, true);
        } else {
            Toast.makeText((Activity) getView(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bodyChange(String s) {
        body = s;
    }

    @Override
    public void changeCat(Category category) {
        this.category = category;
        getView().setupCategory(category.getCatName());
    }

    /**
     * On API 33 and above only CAMERA is requested; older versions also ask for
     * WRITE_EXTERNAL_STORAGE. A plain denial and a never-ask-again denial both show the same
     * settings dialog.
     */
    @Override
    public void checkCameraPermission(boolean isImage) {
        // Created lazily and shared with checkReadStoragePermission and onPermissionResult.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper((Activity) getView());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.check(Manifest.permission.CAMERA)
                    .onSuccess(isImage ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        } else {
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onSuccess(isImage ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    @Override
    public void checkData() {
        // The title must be at least 3 characters and the body at least 2. For example, the title
        // "ab" fails here and the body is never checked.
        if (title.length() > 2) {
            if (body.length() > 1) {
                KeyboardUtil.dismisKeyboard((Activity) getView());
                pd.show();
                // The create branch builds the multipart request here; edit mode hands off to
                // updatePost, which has to delete removed attachments first.
                if (topic == null) {
                    RequestBody reqTitle = Utils.toRequestBody(title);
                    body = body.trim();
                    RequestBody reqBody = Utils.toRequestBody(body);
                    RequestBody reqCat = Utils.toRequestBody(category.getCatId());
                    if (adapter.getItems() != null) {
                        int i = 0;
                        List<Attach> attachList = adapter.getItems();
                        List<MultipartBody.Part> list = new ArrayList<>();
                        for (Attach a : attachList) {
                            RequestBody rFile = RequestBody.create(MediaType.parse(a.getMediaType()), a.getFile());
                            // Parts are indexed from 0 in adapter order, so two attachments become
                            // FILE_UPLOAD[0] and FILE_UPLOAD[1], each sent under its own file
                            // name.
                            MultipartBody.Part parts = MultipartBody.Part.createFormData("FILE_UPLOAD[" + i + "]", a.getFile().getName(), rFile);
                            list.add(parts);
                            i++;
                        }
                        // A null item list selects the savePost overload that sends no file parts.
                        App.getApi().savePost(reqTitle, reqBody, reqCat, list).enqueue(callbackNewPost);
                    } else {
                        App.getApi().savePost(reqTitle, reqBody, reqCat).enqueue(callbackNewPost);
                    }
                } else {
                    updatePost();
                }
            } else {
                Toast.makeText((Activity) getView(), R.string.body_min_length, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText((Activity) getView(), R.string.title_min_length, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkReadStoragePermission(boolean isImage) {
        // On API 33 and above the picker opens at once with no permission request; below that,
        // both storage permissions are requested first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isImage) {
                openGalleryPhoto();
            } else {
                openGalleryVideo();
            }
        } else {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper((Activity) getView());
            }
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(isImage ? this::openGalleryPhoto : this::openGalleryVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    /**
     * Request code 210 marks the category screen's result; the "post" extra is set to true.
     */
    @Override
    public void choseCategory() {
        ((Activity) getView()).startActivityForResult(new Intent((Activity) getView(), CategoryActivity.class)
                .putExtra("post", true), 210);
    }

    /**
     * Shared by the create and update requests. Each path dismisses the progress dialog first, so
     * the screen never stays blocked after a reply.
     */
    private Callback<TopicResult> callbackNewPost = new Callback<TopicResult>() {
        @Override
        public void onResponse(Call<TopicResult> call, Response<TopicResult> response) {
            pd.dismiss();
            if (response.isSuccessful()) {
                if (topic == null) {
                    ((Activity) getView()).startActivity(new Intent((Activity) getView(), PostActivity.class)
                            .putExtra("id", response.body().getTopic().get(0).getId()));
                    ((Activity) getView()).finish();
                } else {
                    ((Activity) getView()).setResult(Activity.RESULT_OK);
                    ((Activity) getView()).finish();
                }
            } else {
                // Shows the server's own error message when one can be read from the error body,
                // and falls back to the generic loading error otherwise.
                String error = Utils.getMessageError(response.errorBody());
                if (error == null) {
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText((Activity) getView(), error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<TopicResult> call, Throwable t) {
            pd.dismiss();
            Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void initRecycler(RecyclerView rv) {
        // AndroidX requires registerForActivityResult before the activity reaches STARTED, so
        // initRecycler must run during the activity's creation, and before any call to
        // openCropView.
        cropImage = ((BaseActivity) getView()).registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {
                addLastFileToAdapter();
            } else {
                Exception exception = result.getError();
                if (exception != null) {
                    Toast.makeText(((BaseActivity) getView()), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter = new AttachAddRecyclerAdapter(new PositionListner() {
            @Override
            public void action(int pos) {
                // Position 0 is the add slot and opens the picker; every other position is an
                // attachment.
                if (pos != 0) {
                    // Items with no local file came from the server through initView. They are
                    // queued in removedAttach for deletion, and a removed video also has its embed
                    // tag stripped from the body.
                    if (adapter.getOriginalItems().get(pos).getFile() == null) {
                        if (adapter.getOriginalItems().get(pos).getMediaType().contains("video")) {
                            removeVideoFromText(adapter.getOriginalItems().get(pos));
                        }
                        removedAttach.add(adapter.getOriginalItems().get(pos));
                    }
                    adapter.removeAttach(pos);
                } else {
                    openPhotoAttach();
                }
            }

            @Override
            public void remove(int pos) {

            }
        });
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        pd = new ProgressDialog(getView().getContext());
        pd.setMessage(getView().getContext().getResources().getString(R.string.waiting));
        pd.setCancelable(false);
        rv.setAdapter(adapter);
        // New posts default to the incubator category until the user picks another one.
        changeCat(Category.generateIncubatorCat());
    }

    /**
     * Edit mode: the title and category come from the topic, and the body arrives later through
     * loadUnTagTopic. Must run after initRecycler, because it adds items to the adapter.
     */
    @Override
    public void initView(Topic data) {
        title = data.getTitle();
        Category category = new Category();
        category.setCatId(data.getCatId());
        category.setCatName(data.getCatName());
        loadUnTagTopic(data.getPostId());
        this.category = category;
        topic = data;
        getView().initView(title, this.category.getCatName());
        if (data.getAttach() != null) {
            for (PostAttach p : data.getAttach()) {
                // Existing attachments get a url, type, id and an optional screenshot, but no
                // file. A missing file is how the click handler and updatePost tell them apart
                // from new uploads.
                Attach a = new Attach();
                a.setUrl(p.getUrl());
                a.setMediaType(p.getType());
                a.setId(p.getId());
                if (p.getScreenshot() != null) {
                    a.setScreenshot(p.getScreenshot());
                }
                adapter.addAttach(a);
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionHelper is only created by the two permission-check methods, so one of them
        // must have run before a result is forwarded here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openCamera() {
        lastCropFile = null;
        // The camera writes the full photo into this file through EXTRA_OUTPUT; attachResult later
        // rebuilds the URI from lastCropFile if the result carries no data.
        File file = FileUtils.createPhotoCropFile((BaseActivity) getView());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI = FileUtils.getUriFromFile((BaseActivity) getView(), file);
        lastCropFile = file;
        if (photoURI == null) {
            Toast.makeText((BaseActivity) getView(), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
            return;
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // If no app can handle the capture intent, nothing is launched and no message is shown.
        if (takePictureIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(takePictureIntent, Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void openCropView(Uri pictureUri, boolean isCamera) {
        Uri croppedUri = pictureUri;
        // A gallery image gets a fresh crop file, so the picked source is never overwritten. A
        // camera image is cropped into its own capture URI.
        if (!isCamera) {
            lastCropFile = FileUtils.createPhotoCropFile((BaseActivity) getView());
            croppedUri = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        }
        if (croppedUri == null) {
            Toast.makeText((Activity) getView(), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }
        // The options are positional constructor arguments, so inserting or removing one shifts
        // the meaning of every later one. Sizes given in dp are converted to pixels with the
        // system display metrics, and croppedUri, the last argument, is where the crop is saved.
        cropImage.launch(new CropImageContractOptions(pictureUri, new CropImageOptions(
                true,
                true,
                CropImageView.CropShape.RECTANGLE,
                CropImageView.CropCornerShape.RECTANGLE,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, Resources.getSystem().getDisplayMetrics()),
                CropImageView.Guidelines.ON,
                CropImageView.ScaleType.FIT_CENTER,
                true,
                false,
                true,
                Color.rgb(153, 51, 153),
                true,
                false,
                true,
                true,
                4,
                0.0f,
                false,
                1,
                1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics()),
                Color.argb(170, 255, 255, 255),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Resources.getSystem().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem().getDisplayMetrics()),
                -1,
                -1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics()),
                Color.argb(170, 255, 255, 255),
                Color.argb(119, 0, 0, 0),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, Resources.getSystem().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, Resources.getSystem().getDisplayMetrics()),
                40,
                40,
                99999,
                99999,
                "",
                0,
                null,
                croppedUri
        )));
    }

    @Override
    public void openGalleryPhoto() {
        // Both pickers report under the same request code, so the request code alone cannot tell a
        // photo pick from a video pick.
        lastCropFile = null;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        ((Activity) getView()).startActivityForResult(photoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openGalleryVideo() {
        lastCropFile = null;
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("video/*");
        ((Activity) getView()).startActivityForResult(videoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openPhotoAttach() {
        // Shows the bottom sheet for choosing between the camera and the gallery, tagged "Photo
        // picker"; it opens when the add slot in the attachment list is tapped.
        PickerBottomSheet.getInstance().show(((BaseActivity) getView()).getSupportFragmentManager(), "Photo picker");
    }

    @Override
    public void openVideo() {
        lastCropFile = null;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Only on API 31 and 32 is an output file given to the camera; on other versions the
        // camera app chooses where to save, and the returned data URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            File file = FileUtils.createLocalFile((BaseActivity) getView(), ".mp4");
            // Kept so a result without a data URI is read from this file in attachResult.
            lastCropFile = file;
            Uri videoUri = FileUtils.getUriFromFile((BaseActivity) getView(), file);

            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        }
        // Grants read access to any URI handed to the capture app.
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takeVideoIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(takeVideoIntent, Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void titleChange(String s) {
        title = s;
    }

    /**
     * Used for both denial kinds; the positive button opens the app's system settings so the user
     * can grant the permission there.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder dialog = new AlertDialog.Builder((Activity) getView());
        dialog.setMessage(((Activity) getView()).getString(R.string.permission_need));
        dialog.setPositiveButton(R.string.settings, (dialog1, which) -> permissionHelper.startApplicationSettingsActivity());
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    private void removeVideoFromText(Attach attach) {
        // The embed tag is rebuilt from the attachment URL's query, starting at "?". For example,
        // a URL ending in "?v=abc" gives the player address plus "?v=abc" inside
        // [video]...[/video], and every copy of that tag is removed from the body.
        String code = "[video]https://api.yapfiles.ru/get_player/" + attach.getUrl().substring(attach.getUrl().indexOf("?")) + "[/video]";
        body = body.replace(code, "");
        getView().initPost(body);
    }

    private void updatePost() {
        // Removed attachments are deleted one by one before the post itself is updated
        if (removedAttach.size() > 0) {
            // Deletes the first queued attachment, then calls itself again. The head is dropped on
            // success, error and failure alike, so with three removed items there are exactly
            // three sequential deletes before the update is sent; a failed delete only shows a
            // toast.
            App.getApi().deleteAttach(removedAttach.get(0).getId()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        removedAttach.remove(0);
                    } else {
                        removedAttach.remove(0);
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                    updatePost();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    removedAttach.remove(0);
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    updatePost();
                }
            });
        } else {
            if (adapter.getItems() != null) {
                int i = 0;
                List<Attach> attachList = adapter.getItems();
                List<MultipartBody.Part> list = new ArrayList<>();
                for (Attach a : attachList) {
                    // Only new local files are uploaded; server attachments that were kept have no
                    // file and are skipped, so i counts just the uploads.
                    if (a.getFile() != null) {
                        RequestBody rFile = RequestBody.create(MediaType.parse(a.getMediaType()), a.getFile());
                        // Every upload part uses the same file name, "imageToUpload", unlike the
                        // create path, which sends each file's real name.
                        MultipartBody.Part parts = MultipartBody.Part.createFormData("FILE_UPLOAD[" + i + "]", "imageToUpload", rFile);
                        list.add(parts);
                        i++;
                    }
                }
                // If there is nothing new to upload, the updatePost overload without file parts is
                // used.
                if (i == 0) {
                    App.getApi().updatePost(
                            topic.getPostId(),
                            title,
                            body,
                            category.getCatId()
                    ).enqueue(callbackNewPost);
                } else {
                    App.getApi().updatePost(
                            topic.getPostId(),
                            title,
                            body,
                            category.getCatId(),
                            list
                    ).enqueue(callbackNewPost);
                }
            } else {
                App.getApi().updatePost(
                        topic.getPostId(),
                        title,
                        body,
                        category.getCatId()
                ).enqueue(callbackNewPost);
            }
        }
    }
}
