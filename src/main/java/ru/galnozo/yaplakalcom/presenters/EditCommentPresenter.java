/*
 * Drives the screen for editing an existing comment. It loads the comment's untagged text, lets
 * the user change it, and lets the user replace or remove the comment's first photo or video
 * attachment before sending the edit to the server. Media comes back from the camera or gallery as
 * activity results, and still images pass through a crop screen whose output goes into
 * lastCropFile before setPhoto records it in file and fileMime. On save, the fields file, url and
 * message decide whether the old attachment is deleted first; the comment is then updated and the
 * edited Comment is handed back through closeView. initView must run first, because it creates the
 * progress dialog and the crop launcher that later calls use.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.PickerBottomSheet;
import ru.galnozo.yaplakalcom.interfaces.EditCommentInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.CommentEditResult;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class EditCommentPresenter extends BasePresenter<EditCommentInterface.View> implements EditCommentInterface.Presenter {

    /**
     * Newly chosen local media to upload on save; null means no new attachment.
     */
    private File file;
    /**
     * message is the current edited text and fileMime the MIME type sent with file. url is the
     * address of the comment's existing attachment, and it becomes null once the user removes that
     * attachment.
     */
    private String message, fileMime, url;
    /**
     * The comment being edited; the save callback writes the new text and attachment into it
     * before passing it back.
     */
    private Comment commentOrig;
    /**
     * Optional text placed before the message, on a line of its own, when saving; null means
     * nothing is prepended.
     */
    private String quore = null;
    private ProgressDialog pd;
    /**
     * Whether an attachment is currently shown, which decides if photoChangerClick removes it or
     * opens the picker.
     */
    private boolean isPhotoAttach = false;
    private PermissionHelper permissionHelper;
    /**
     * Path used by openCropView(String) when it is called with null; an empty path makes that call
     * do nothing.
     */
    private String pictureImagePath = "";
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    /**
     * Target file of the latest camera capture or crop, which the crop callback reads; picker
     * entries reset it so a stale file is not reused.
     */
    private File lastCropFile = null;
    private String lastPostId = null;

    /**
     * Shared handler for both updateComment variants; it always dismisses the dialog that
     * saveClick showed.
     */
    private Callback<CommentEditResult> callback = new Callback<CommentEditResult>() {
        @Override
        public void onFailure(Call<CommentEditResult> call, Throwable t) {
            pd.dismiss();
            Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Call<CommentEditResult> call, Response<CommentEditResult> response) {
            pd.dismiss();
            if (response.isSuccessful()) {
                commentOrig.setPost(response.body().getPost());
                // The returned attachment is taken only when a new file was uploaded. With no
                // upload and url null, the user removed the attachment, so it is cleared;
                // otherwise the old attachment stays.
                if (file != null && response.body().getAttach() != null) {
                    commentOrig.setAttach(response.body().getAttach());
                } else if (url == null) {
                    commentOrig.setAttach(null);
                }
                Toast.makeText((Activity) getView(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                // Returns the updated comment to the view, unlike cancelClick, which closes with
                // null.
                getView().closeView(commentOrig);
            } else {
                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Deletes the original comment's first attachment on the server and continues with saveComment
     * only on success, so a failed delete leaves the comment text unsent.
     */
    private void deleteOldPhoto() {
        App.getApi().deleteAttach(commentOrig.getAttach().get(0).getId()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pd.dismiss();
                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    saveComment();
                } else {
                    pd.dismiss();
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Used for both a plain denial and a permanent one; it offers to open the app's settings
     * screen.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder dialog = new AlertDialog.Builder((Activity) getView());
        dialog.setMessage(((Activity) getView()).getString(R.string.permission_need));
        dialog.setPositiveButton(R.string.settings, (dialog1, which) -> permissionHelper.startApplicationSettingsActivity());
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    /**
     * Uploads as multipart when file is set, sending the text as a request body and the media
     * under the form field FILE_UPLOAD[0]. Otherwise only the text is sent. Both paths report to
     * the shared callback.
     */
    private void saveComment() {
        String messageS;
        if (quore != null) {
            // For example, quore "> hi" and message "ok" give "> hi\nok".
            messageS = quore + "\n" + message;
        } else {
            messageS = message;
        }
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(fileMime), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("FILE_UPLOAD[0]", file.getName(), requestFile);
            App.getApi().updateComment(commentOrig.getPostId(), Utils.toRequestBody(messageS), body).enqueue(callback);
        } else {
            App.getApi().updateComment(commentOrig.getPostId(), messageS).enqueue(callback);
        }
    }

    @Override
    public void addLastFileToAdapter() {
        // Runs after a successful crop, whose result is in lastCropFile and is always recorded as
        // image/jpeg.
        setPhoto(lastCropFile, "image/jpeg");
    }

    @Override
    public void attachGalleryResult(Uri data) {
        // Routing by MIME type: GIFs and videos are copied into app-local files and attached
        // without cropping, other images go to the crop screen, and anything else is rejected with
        // a format message.
        String mime = ((BaseActivity) getView()).getContentResolver().getType(data);
        if (mime.contains("gif")) {
            File local = FileUtils.createLocalFile(((BaseActivity) getView()), ".gif");
            FileUtils.copy(((BaseActivity) getView()), data, local);
            setPhoto(local, mime);
        } else if (mime.contains("video")) {
            File local = FileUtils.createLocalFile(((BaseActivity) getView()), ".mp4");
            FileUtils.copy(((BaseActivity) getView()), data, local);
            setPhoto(local, mime);
        } else if (mime.contains("image")) {
            // useUri false makes openCropView write the crop to a newly created lastCropFile
            // instead of back over the gallery Uri.
            openCropView(data, false);
        } else {
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void attachResult(Uri uri) {
        // With EXTRA_OUTPUT set, the camera app returns no data Uri, so the photo (or the video on
        // API 31-32) is read from the lastCropFile that openCamera (or openVideo) prepared.
        if (uri == null) {
            if (lastCropFile == null) {
                Toast.makeText(((Activity) getView()), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                return;
            } else {
                uri = FileUtils.getUriFromFile(((BaseActivity) getView()), lastCropFile);
            }
        }
        if (uri == null) {
            Toast.makeText(((Activity) getView()), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }
        String mime = ((BaseActivity) getView()).getContentResolver().getType(uri);
        // A video is saved to a local file and attached directly. A photo is cropped back onto the
        // same Uri; when that Uri came from lastCropFile, the crop callback then reads the cropped
        // image from that file.
        if (mime.contains("video")) {
            File mFile = FileUtils.saveVideoFile(((BaseActivity) getView()), uri);
            setPhoto(mFile, mime);
        } else if (mime.contains("image")) {
            openCropView(uri, true);
        } else {
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelClick() {
        // Drops all edit state and closes with null, so the caller receives no change.
        file = null;
        fileMime = null;
        url = null;
        message = null;
        commentOrig = null;
        getView().closeView(null);
    }

    @Override
    public void checkCameraPermission(boolean isPic) {
        // Created lazily and kept, because onPermissionResult forwards to this same helper; a
        // permission result arriving before any check would find it null.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper((Activity) getView());
        }
        // From Android 13 (TIRAMISU) only CAMERA is requested; older versions also need
        // WRITE_EXTERNAL_STORAGE. isPic chooses photo or video capture as the success action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.check(Manifest.permission.CAMERA)
                    .onSuccess(isPic ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        } else {
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onSuccess(isPic ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    @Override
    public void checkReadStoragePermission(boolean isPic) {
        // On Android 13 and later the gallery opens without any storage request; older versions
        // must grant both storage permissions first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isPic) openGalleryPhoto();
            else openGalleryVideo();
        } else {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper((Activity) getView());
            }
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(isPic ? this::openGalleryPhoto : this::openGalleryVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    @Override
    public void disableQuore() {
        quore = null;
    }

    @Override
    public void initView(Comment comment) {
        // The crop launcher is registered here, so no crop can start before initView. On failure,
        // a message is shown only when the result carries an exception.
        cropImage = ((BaseActivity) getView()).registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {
                addLastFileToAdapter();
            } else {
                Exception exception = result.getError();
                if (exception != null) {
                    Toast.makeText((BaseActivity) getView(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentOrig = comment;
        // Provisional text, replaced once the untagged version arrives below.
        message = commentOrig.getPost();
        if (commentOrig.getAttach() != null) {
            // Only the first attachment is shown. For a video the preview uses its screenshot, so
            // url then holds the screenshot address rather than the video's.
            url = commentOrig.getAttach().get(0).getUrl();
            isPhotoAttach = true;
            if (commentOrig.getAttach().get(0).getVideoData() != null) {
                url = commentOrig.getAttach().get(0).getScreenshot();
                getView().loadVideo(url);
            } else {
                getView().loadPhoto(url);
            }
        } else {
            getView().removePhoto();
        }
        // Blocks the screen until the untagged text is fetched; saveClick later shows this same
        // dialog again.
        pd = new ProgressDialog((Activity) getView());
        pd.setMessage(((Activity) getView()).getString(R.string.waiting));
        pd.setIndeterminate(true);
        pd.show();
        App.getApi().getCommentWithoutTags(commentOrig.getPostId()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    // Reads the nested field post.post as a string; for example,
                    // {"post":{"post":"text"}} gives "text".
                    message = response.body().getAsJsonObject().get("post").getAsJsonObject().get("post").getAsString();
                    // The view may be gone by the time the request completes, so it is checked
                    // before use.
                    if (getView() != null) {
                        getView().setMessage(message);
                    }
                } else {
                    if (getView() != null) {
                        Toast.makeText(((BaseActivity) getView()), "Ошибка при загрузке комментария", Toast.LENGTH_SHORT).show();
                        // Without the untagged text the edit cannot continue, so the screen closes
                        // with no result.
                        getView().closeView(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                pd.dismiss();
                if (getView() != null) {
                    Toast.makeText(((BaseActivity) getView()), "Ошибка при загрузке комментария", Toast.LENGTH_SHORT).show();
                    getView().closeView(null);
                }
            }
        });
    }

    @Override
    public void messageChange(String message) {
        this.message = message;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relies on permissionHelper having been created by an earlier check call.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openCamera() {
        lastCropFile = null;
        File mFile = FileUtils.createPhotoCropFile(((BaseActivity) getView()));
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri u = FileUtils.getUriFromFile(((BaseActivity) getView()), mFile);
        // Set before the Uri check, so attachResult can fall back to this file when the camera
        // returns no data Uri.
        lastCropFile = mFile;
        if (u == null) {
            Toast.makeText(((BaseActivity) getView()), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
            return;
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, u);
        // If no app can handle the capture intent, nothing starts and no message is shown.
        if (camera.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(camera, Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void openCropView(Uri uri, boolean useUri) {
        // With useUri true the crop overwrites its source; otherwise a new crop file becomes both
        // the destination and lastCropFile.
        Uri outputUri = uri;
        if (!useUri) {
            lastCropFile = FileUtils.createPhotoCropFile((BaseActivity) getView());
            outputUri = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        }
        if (outputUri == null) {
            Toast.makeText(((Activity) getView()), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }
        // The same option set is built in each crop branch, and its last argument, outputUri,
        // decides where the cropped image is written. A change to one copy is not picked up by the
        // others.
        CropImageOptions options = new CropImageOptions(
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
                outputUri);
        // Crops from the original uri and writes the result to outputUri.
        cropImage.launch(new CropImageContractOptions(uri, options));
    }

    @Override
    public void openCropView(String img) {
        // With no path given, the image at pictureImagePath is cropped onto itself; a null or
        // empty path does nothing.
        if (img == null) {
            if (pictureImagePath != null && !pictureImagePath.equals("")) {
                Uri outputUri = Uri.fromFile(new File(pictureImagePath));
                CropImageOptions options = new CropImageOptions(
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
                        outputUri);
                cropImage.launch(new CropImageContractOptions(outputUri, options));
            }
        } else {
            // The MIME type is derived from the file path; an unknown type stops here with a
            // not-found message.
            String mimeType = FileUtils.getMimeType(Uri.fromFile(new File(img)), ((Activity) getView()));
            if (mimeType == null) {
                Toast.makeText(((Activity) getView()), R.string.error_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            // A GIF is attached directly and skips the crop screen.
            if (mimeType.contains("gif")) {
                file = new File(img);
                this.isPhotoAttach = true;
                getView().loadPhoto(file);
            } else {
                // Other images get a fresh temporary JPEG in the shared Pictures directory as the
                // crop destination; if it cannot be created, a not-found message is shown.
                String imageFileName = "JPEG_" + TimeUtil.generateTimeStamp() + "_";
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                try {
                    File image = File.createTempFile(imageFileName, ".jpg", storageDir);
                    Uri outputUri = Uri.fromFile(image);
                    CropImageOptions options = new CropImageOptions(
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
                            outputUri);
                    // Crops from the original path into the temporary file.
                    cropImage.launch(new CropImageContractOptions(Uri.fromFile(new File(img)), options));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText((Activity) getView(), R.string.error_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void openGalleryPhoto() {
        // Clears any file left over from an earlier capture or crop.
        lastCropFile = null;
        Intent gallery = new Intent(Intent.ACTION_PICK);
        // Both gallery pickers use one request code, so photo and video results differ only by
        // MIME type.
        gallery.setType("image/*");
        ((Activity) getView()).startActivityForResult(gallery, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openGalleryVideo() {
        lastCropFile = null;
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("video/*");
        ((Activity) getView()).startActivityForResult(gallery, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openVideo() {
        lastCropFile = null;
        Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Only on API 31-32 is the video written to a prepared local file via EXTRA_OUTPUT. Other
        // versions leave lastCropFile null and rely on the data Uri the camera returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            File file = FileUtils.createLocalFile((BaseActivity) getView(), ".mp4");
            // Kept so a result without a data Uri is read from this file in attachResult.
            lastCropFile = file;
            Uri u = FileUtils.getUriFromFile((BaseActivity) getView(), file);
            video.putExtra(MediaStore.EXTRA_OUTPUT, u);
        }
        // Lets the capture app read the Uri passed in EXTRA_OUTPUT when one is set.
        video.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (video.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(video, Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void photoChangerClick() {
        // Acts as a toggle: with an attachment shown, a click removes it; without one, it opens
        // the picker sheet.
        if (isPhotoAttach) {
            getView().removePhoto();
            // Also strips the first [video]...[/video] block from the text. For
            // "abc[video]x[/video]def", start is 3 and end is 11+8=19, so the message becomes "abc
            // def". The end > 7 check means the closing tag was found, since a missing tag gives
            // -1+8=7.
            int start = message.indexOf("[video]");
            int end = message.indexOf("[/video]") + 8;
            if (start > -1 && end > 7) {
                if (end <= message.length()) {
                    message = message.substring(0, start) + " " + message.substring(end);
                } else {
                    message = message.substring(0, start);
                }
            }
            getView().setMessage(message);
            file = null;
            fileMime = null;
            // A null url marks the original attachment as removed, which saveClick turns into a
            // server-side delete.
            url = null;
            isPhotoAttach = false;
        } else {
            PickerBottomSheet.getInstance().show(((BaseActivity) getView()).getSupportFragmentManager(), "Photo picker");
        }
    }

    @Override
    public void saveClick() {
        // Needs the dialog created in initView. When the original had an attachment, it is deleted
        // first if it was replaced by a new file or removed (url null). Otherwise the comment is
        // saved directly.
        pd.show();
        if (commentOrig.getAttach() != null) {
            if (file != null) {
                deleteOldPhoto();
            } else if (url == null) {
                deleteOldPhoto();
            } else {
                saveComment();
            }
        } else {
            saveComment();
        }
    }

    @Override
    public void setPhoto(File file, String type) {
        // type must be non-null; a type containing "video" chooses the video preview, and anything
        // else the photo preview.
        this.fileMime = type;
        this.file = file;
        isPhotoAttach = true;
        if (type.contains("video")) {
            getView().loadVideo(file);
        } else {
            getView().loadPhoto(file);
        }
    }

}
