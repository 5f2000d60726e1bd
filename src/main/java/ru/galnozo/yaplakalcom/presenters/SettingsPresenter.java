/*
 * Runs a profile settings screen: it loads the user's profile from the server, shows it through
 * the view, keeps local edits, and sends changes back through App.getApi(). It also handles photo
 * uploads, password, phone and email changes, and account deletion. initView must run first,
 * because it registers the crop launcher, creates the shared progress dialog pd and fetches
 * defProfile, which profile then clones. A photo change runs through a permission check, then
 * openCamera or openGalary, then openCropView, the crop launcher, setUpPhoto and uploadAvatar;
 * changePhotoState carries the target, 0 for avatar and 1 for photo, through that chain. Each
 * server reply arrives in a Retrofit callback, which updates the view or reports the error by
 * Toast.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.JsonElement;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.SettingsInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.models.SettingsResult;
import ru.galnozo.yaplakalcom.models.UpdatePhotoResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.GenericFileProvider;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class SettingsPresenter extends BasePresenter<SettingsInterface.View> implements SettingsInterface.Presenter {

    /**
     * Working copy that the edit methods change. It starts as a clone of defProfile.
     */
    private Profile profile = new Profile();
    /**
     * Server copy of the profile taken from the first element of the settings reply in initView.
     * saveData compares the working copy against it to decide which fields to send. It stays null
     * until that load succeeds, and saveData checks for that before using it.
     */
    private Profile defProfile;

    /**
     * Created lazily, from the view cast to Activity, by the first permission check.
     * onPermissionResult uses it without a null check, so a check must have been started before
     * results arrive.
     */
    private PermissionHelper permissionHelper;

    /**
     * Single progress dialog shared by every request in this presenter. It is created only in
     * initView, so any method that calls pd.show() or pd.dismiss() must run after initView.
     */
    private ProgressDialog pd;
    /**
     * Absolute path of the file the camera is asked to write to. It is empty until openCamera sets
     * it, and openCropView reads it when called with a null uri.
     */
    private String pictureImagePath = "";

    /**
     * Target of the photo change in progress: -1 for none, 0 for the avatar, 1 for the photo. The
     * dialog buttons set it, setUpPhoto reads it to pick the size limit, and uploadAvatar reads it
     * to pick the endpoint and which image to refresh. It goes back to -1 on denial, bad type,
     * compression failure, or when the upload ends.
     */
    private int changePhotoState = -1;

    /**
     * Registered in initView and launched by openCropView; its result is handed to setUpPhoto.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;

    /**
     * From Android 13 (TIRAMISU) on, only CAMERA is requested; below that, WRITE_EXTERNAL_STORAGE
     * is requested with it. A grant opens the camera, a denial resets changePhotoState and shows
     * the settings dialog, and never-ask-again shows that dialog without resetting the state.
     */
    @Override
    public void checkCameraPermission() {
        if (permissionHelper == null)
            permissionHelper = new PermissionHelper((Activity) getView());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionHelper.check(Manifest.permission.CAMERA)
                    .onSuccess(this::onCameraSuccess)
                    .onDenied(this::onCameraDenied)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();

        else
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onSuccess(this::onCameraSuccess)
                    .onDenied(this::onCameraDenied)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
    }

    /**
     * From Android 13 on, the gallery opens directly and no permission is requested. Below that,
     * both external storage permissions must be granted first, and a denial resets
     * changePhotoState.
     */
    @Override
    public void checkReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onGalarySuccess();
        } else {
            if (permissionHelper == null)
                permissionHelper = new PermissionHelper((Activity) getView());

            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(this::onGalarySuccess)
                    .onDenied(this::onGalaryDenied)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    /**
     * Forwards the activity's permission callback so the helper can call the matching onSuccess,
     * onDenied or onNeverAskAgain handler.
     */
    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onCameraSuccess() {
        openCamera();
    }

    private void onGalarySuccess() {
        openGalary();
    }

    /**
     * Resets the target so a stale avatar or photo choice is not used by a later upload, then
     * shows the same settings prompt as never-ask-again.
     */
    private void onCameraDenied() {
        changePhotoState = -1;
        onNeverAskAgain();
    }

    private void onGalaryDenied() {
        changePhotoState = -1;
        onNeverAskAgain();
    }

    /**
     * The positive button opens the app's system settings through permissionHelper so the user can
     * grant the permission by hand; the negative button only closes the dialog.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) getView()));
        builder.setMessage(((Activity) getView()).getString(R.string.permission_need));
        builder.setPositiveButton(R.string.settings, (di, i) -> permissionHelper.startApplicationSettingsActivity());
        builder.setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    /**
     * AndroidX throws IllegalStateException if registerForActivityResult is called after the
     * activity has reached STARTED, so this must run while the activity is being created. The crop
     * result goes to setUpPhoto, and a failed crop shows its exception message.
     */
    @Override
    public void initView() {
        // Создаем обработчик результата обрезки
        cropImage = ((BaseActivity)getView()).registerForActivityResult(new CropImageContract(), result -> {

            if (result.isSuccessful()) {
                // Получаем URI обрезанного изображения
                Uri uriContent = result.getUriContent();
                setUpPhoto(uriContent);
            } else {
                // Выясняем ошибки если обрезка не удалась.
                Exception e = result.getError();
                // A failed result with no exception attached shows nothing.
                if (e != null)
                    Toast.makeText((BaseActivity) getView(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

        pd = new ProgressDialog(((Activity) getView()));
        pd.setMessage(((Activity) getView()).getString(R.string.waiting));
        pd.setCancelable(false);

        // Shown before the request; buildUI dismisses it on success, and the error paths below
        // dismiss it themselves.
        pd.show();
        App.getApi().settings().enqueue(new Callback<SettingsResult>() {
            @Override
            public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                if (response.isSuccessful()) {
                    // Only the first profile in the list is used. profile is a clone, so the edit
                    // methods change only the working copy and saveData can still see what the
                    // server sent.
                    defProfile = response.body().getProfile().get(0);
                    profile = defProfile.clone();
                    buildUI();
                } else {
                    // An unsuccessful HTTP reply closes the screen, but only while a view is still
                    // attached. A network failure, handled in onFailure below, keeps the screen
                    // open with defProfile still null.
                    if (getView() != null) {
                        pd.dismiss();
                        Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        ((Activity) getView()).finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<SettingsResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills every view field from the working profile. A null or empty text field shows the
     * not_presented string, and the avatar and photo are set only when their URLs are non-empty.
     */
    private void buildUI() {
        String notSpecified = ((Activity) getView()).getString(R.string.not_presented);
        if (profile.getAvatarUrl() != null && !profile.getAvatarUrl().equals(""))
            getView().setAvatar(profile.getAvatarUrl());

        if (profile.getPhotoUrl() != null && !profile.getPhotoUrl().equals(""))
            getView().setPhoto(profile.getPhotoUrl());

        // A null sex shows the sex_not_specified title. Exactly "m" selects male, and any other
        // non-null value selects female.
        if (profile.getSex() != null) {
            getView().setSexTitle(R.string.sex);
            if (profile.getSex().equals("m"))
                getView().setMaleActive();
            else
                getView().setFemaleActive();
        } else {
            getView().setSexTitle(R.string.sex_not_specified);
        }

        if (profile.getBirthday() != null && !profile.getBirthday().equals(""))
            getView().setBirthday(profile.getBirthday());
        else
            getView().setBirthday(notSpecified);

        if (profile.getLocation() != null && !profile.getLocation().equals(""))
            getView().setLocation(profile.getLocation());
        else
            getView().setLocation(notSpecified);


        if (profile.getStatus() != null && !profile.getStatus().equals(""))
            getView().setStatus(profile.getStatus());
        else
            getView().setStatus(notSpecified);

        // An email_validated value of "1" means accepted: green title and the approval block
        // hidden. Any other value shows the approval block and the email_not_accepted title.
        if (profile.getEmailValidated().equals("1")) {
            getView().setEmailTitle(R.string.email_accepted, R.color.colorGreenToxic);
            getView().setEmail(profile.getEmail());
            getView().hideApproveEmailBlock();
        } else {
            getView().showApproveEmailBlock();
            getView().setEmail(profile.getEmail());
            getView().setEmailTitle(R.string.email_not_accepted, R.color.colorDislike);
        }

        // The phone has three cases. A validated number hides the approval block. A null or empty
        // number also hides it and shows not_presented. A number that is present but not validated
        // shows the block so a code can be entered.
        if (profile.getMobileValidated().equals("1")) {
            getView().hideApprovePhoneBlock();
            getView().setPhone(profile.getMobileNum());
            getView().setPhoneTitle(R.string.phone_accepted, R.color.colorGreenToxic);
        } else if (profile.getMobileNum() == null || profile.getMobileNum().equals("")) {
            getView().hideApprovePhoneBlock();
            getView().setPhone(notSpecified);
            getView().setPhoneTitle(R.string.phone_not_specified, R.color.colorDislike);
        } else {
            getView().showApprovePhoneBlock();
            getView().setPhone(profile.getMobileNum());
            getView().setPhoneTitle(R.string.phone_not_accepted, R.color.colorDislike);
        }

        // Closes the dialog opened in initView, then resets keyboard and scroll so the filled form
        // is seen from the top.
        pd.dismiss();
        getView().dismissKeyboard();
        getView().scrollTop();
    }

    /**
     * Stores "1" for male and "2" for female in the working copy; nothing is sent until saveData.
     */
    @Override
    public void setSex(boolean male) {
        if (male) {
            getView().setMaleActive();
            profile.setSex("1");
        } else {
            getView().setFemaleActive();
            profile.setSex("2");
        }
    }

    @Override
    public void birthdayClick() {
        getView().showBirthdayAlert(profile.getBirthday());
    }

    @Override
    public void locationClick() {
        getView().showLocationAlert(profile.getLocation());
    }

    @Override
    public void statusClick() {
        getView().showStatusAlert(profile.getStatus());
    }

    /**
     * The string is stored exactly as given, and it is parsed with the "yyyy-MM-dd" pattern only
     * to format the displayed day. For example, "1990-05-17" is kept as is in profile, and the
     * view gets TimeUtil.getDay of the parsed date.
     */
    @Override
    public void setBirthday(String newDate) {
        profile.setBirthday(newDate);
        Date res = TimeUtil.stringToDate(newDate, "yyyy-MM-dd");
        getView().setBirthday(TimeUtil.getDay(res));
    }

    /**
     * Changes only the working copy and the view; saveData sends the value later if it differs
     * from defProfile.
     */
    @Override
    public void setLocation(String newLocation) {
        profile.setLocation(newLocation);
        getView().setLocation(newLocation);
    }

    /**
     * Like setLocation: local change only, sent by saveData.
     */
    @Override
    public void setStatus(String newStatus) {
        profile.setStatus(newStatus);
        getView().setStatus(newStatus);
    }

    /**
     * Camera and Galereya both record the target, 0 for avatar and 1 for photo, before the
     * permission check, because the later steps read it to pick the size limit and endpoint.
     * Udalit' calls deletePhoto directly and leaves changePhotoState unchanged.
     */
    @Override
    public void openPhotoChangeAlert(boolean isAvatar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) getView()));
        builder.setMessage("Откуда выбрать фотографию");
        builder.setPositiveButton("Камера", (di, i) -> {
            if (isAvatar)
                changePhotoState = 0;
            else
                changePhotoState = 1;

            checkCameraPermission();
        });
        builder.setNegativeButton("Галерея", (di, i) -> {
            if (isAvatar)
                changePhotoState = 0;
            else
                changePhotoState = 1;

            checkReadStoragePermission();
        });
        builder.setNeutralButton("Удалить", (di, i) -> deletePhoto(isAvatar));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
    }
    @Override
    public void openGalary() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictures.getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        photoPickerIntent.setDataAndType(data, "image/*");
        ((Activity) getView()).startActivityForResult(photoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    /**
     * Creates the file the camera writes into and records its path in pictureImagePath. The file
     * name starts with "JPEG_", the timestamp and "_", and ends in ".jpg". The result comes back
     * to the activity under GET_PHOTO_FROM_CAMERA_REQUEST_CODE.
     */
    @Override
    public void openCamera() {
        String imageFileName = "JPEG_" + TimeUtil.generateTimeStamp() + "_";
        File storageDirectory = ((Activity) getView()).getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Pre nougat
            pictureImagePath = storageDirectory.getAbsolutePath() + "/" + imageFileName + ".jpg";
            File file = new File(pictureImagePath);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            // Nougat+
            File file = null;
            try {
                // createTempFile inserts generated characters between prefix and suffix, so two
                // shots in the same timestamp still get distinct files.
                file = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDirectory      /* directory */
                );
                pictureImagePath = file.getAbsolutePath();
                // getUriForFile needs an authority matching a declared FileProvider; the content
                // Uri lets the camera app write into this app's private directory.
                Uri photoURI = GenericFileProvider.getUriForFile(((Activity) getView()), "ru.galnozo.yaplakalcom.provider", file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText((Activity) getView(), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                // Without a target file no intent is started, and pictureImagePath keeps its
                // earlier value.
                return;
            }
        }

        // Lets the receiving camera app use the content Uri given in EXTRA_OUTPUT.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera is started only when some activity can handle the intent; otherwise nothing
        // happens and no message is shown.
        if (cameraIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(cameraIntent, Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        }
    }
    /**
     * A null uri means the camera image: source and out are the same file, so the crop overwrites
     * the capture. A non-null uri is a picked image. A GIF skips cropping and goes straight to
     * setUpPhoto, and any other type is cropped into a new temp file in the app's Pictures
     * directory.
     */
    @Override
    public void openCropView(Uri photoURI) {
        String type;
        Uri source;
        Uri out;
        if (photoURI == null) {
            // No camera file was ever created, so there is nothing to crop.
            if (pictureImagePath == null || pictureImagePath.equals(""))
                return;

            Uri image = Uri.fromFile(new File(pictureImagePath));

            source = image;
            out = image;
        } else {
            type = FileUtils.getMimeType(photoURI, (Activity) getView());
            // An unreadable MIME type stops the change here, before any temp file is made.
            if (type == null) {
                Toast.makeText((Activity) getView(), R.string.error_photo_type, Toast.LENGTH_SHORT).show();
                return;
            }

            // Gif не обрезаем
            if (type.contains("gif")) {
                setUpPhoto(photoURI);
                return;
            }

            String imageFileName = "JPEG_" + TimeUtil.generateTimeStamp() + "_";
            // The crop output goes to the app's own external files directory, like the camera temp
            // files.
            File storageDirectory = ((Activity) getView()).getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            try {
                File photo = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDirectory      /* directory */
                );

                source = photoURI;
                out = Uri.fromFile(photo);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText((Activity) getView(), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // All options are passed by position. Every argument is fixed except the last, which is
        // the out Uri chosen above. Each dp value is turned into pixels with the system display
        // metrics; for example, 10 dp at density 2.0 gives 20.0 px, and the two int casts truncate
        // 42 dp at density 1.5 from 63.0 to 63.
        CropImageOptions options = new CropImageOptions(
                    true,
                true,
        CropImageView.CropShape.RECTANGLE,
                CropImageView.CropCornerShape.RECTANGLE, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, Resources.getSystem().getDisplayMetrics()),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, Resources.getSystem().getDisplayMetrics()),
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
                        0f,
                        true,
                1,
                        1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, Resources.getSystem().getDisplayMetrics()),
                Color.argb(170, 255, 255, 255),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, Resources.getSystem().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, Resources.getSystem().getDisplayMetrics()),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, Resources.getSystem().getDisplayMetrics()),
                        -1,
                        -1,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, Resources.getSystem().getDisplayMetrics()),
                Color.argb(170, 255, 255, 255),
                        Color.argb(119, 0, 0, 0),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, Resources.getSystem().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, Resources.getSystem().getDisplayMetrics()),
                        40,
                        40,
                99999,
                99999,
                "",
                0,
                null,
                        out
        );

        // The launcher's result lands in the callback registered in initView, which uploads
        // through setUpPhoto.
        CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(source, options);

        // Start picker to get image for cropping and then use the image in cropping activity.

        cropImage.launch(cropImageContractOptions);

    }

    /**
     * Checks the type, copies the image into the crop file from FileUtils, and sends it to
     * uploadAvatar. A file at or above the limit for the current target is compressed first, at
     * quality 10. The limit is MAX_LENGH_AVATAR when changePhotoState is 0; any other state,
     * including -1, uses MAX_LENGH_PHOTO.
     */
    @Override
    public void setUpPhoto(Uri outUri) {
        String type = FileUtils.getMimeType(outUri, (Activity) getView());
        if (type == null) {
            changePhotoState = -1;
            Toast.makeText((Activity) getView(), R.string.error_photo_type, Toast.LENGTH_SHORT).show();
            return;
        }
        // Substring tests on the MIME type. For example, "image/jpeg" passes on "jpeg", while
        // "image/webp" is rejected with the type_photo message.
        if (!type.contains("gif") && !type.contains("png") && !type.contains("jpg") && !type.contains("jpeg")) {
            changePhotoState = -1;
            Toast.makeText((Activity) getView(), R.string.type_photo, Toast.LENGTH_SHORT).show();
            return;
        }

        File photoForUpload = FileUtils.createPhotoCropFile((BaseActivity) getView());
        FileUtils.copy((BaseActivity) getView(), outUri, photoForUpload);

        RequestBody requestBody = null;
        // Максимальный размер без сжатия: 90 КБ для аватара, 2 МБ для фото
        int maxSize = changePhotoState == 0 ? Constants.MAX_LENGH_AVATAR : Constants.MAX_LENGH_PHOTO;
        // The test is strict: a file whose length equals the limit takes the compression path.
        if (photoForUpload.length() < maxSize) {
            // Загружаем как оно есть
            requestBody = RequestBody.create(MediaType.parse(type), photoForUpload);
        } else {
            // Пытаемся сжать
            try {
                Compressor compressor = new Compressor(((Activity) getView()));
                File compresed = compressor
                        .setQuality(10)
                        .compressToFile(photoForUpload);
                // The request is still labelled with the MIME type read before compression.
                requestBody = RequestBody.create(MediaType.parse(type), compresed);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // requestBody stays null only when compression threw, which is reported as a compression
        // error.
        if (requestBody != null) {
            uploadAvatar(requestBody);
        } else {
            changePhotoState = -1;
            Toast.makeText((Activity) getView(), R.string.error_photo_compress, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both passwords must be at least 6 characters; a 5-character one is rejected with a toast,
     * and no request is made. On success the view clears its password fields. On an error reply
     * the server's message is shown if Utils.getMessageError finds one, otherwise loading_error.
     */
    @Override
    public void changePassword(String oldPass, String newPass) {
        if (oldPass.length() < 6) {
            Toast.makeText(((Activity) getView()), R.string.password_length_old, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPass.length() < 6) {
            Toast.makeText(((Activity) getView()), R.string.password_length_new, Toast.LENGTH_SHORT).show();
            return;
        }
        pd.show();
        App.getApi().changePassword(oldPass, newPass).enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(((Activity) getView()), R.string.password_sucessfuly_change, Toast.LENGTH_SHORT).show();
                    getView().cleanChangePasswordFiled();
                } else {
                    String message = Utils.getMessageError(response.errorBody());
                    if (message != null)
                        Toast.makeText(((Activity) getView()), message, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only what changed for sex, birthday, location and status, and passes null for the
     * rest. If defProfile's value is non-empty, the working value is sent only when it differs. If
     * defProfile's value is null or empty, the working value is sent as is, even when it too is
     * empty. For example, a stored location "A" left as "A" gives null, while a stored status ""
     * left as "" gives "". For sex, a server "m" compared with the "1" that setSex stores differs,
     * so the value is sent.
     */
    @Override
    public void saveData() {
        String newSex = null;
        String newBirthday = null;
        String newLocation = null;
        String newStatus = null;

        // Without a loaded profile there is nothing to compare with, so nothing is saved.
        if (defProfile == null) {
            Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (defProfile.getSex() != null && !defProfile.getSex().equals("")) {
            if (!defProfile.getSex().equals(profile.getSex()))
                newSex = profile.getSex();
        } else {
            newSex = profile.getSex();
        }

        if (defProfile.getBirthday() != null && !defProfile.getBirthday().equals("")) {
            if (!defProfile.getBirthday().equals(profile.getBirthday()))
                newBirthday = profile.getBirthday();
        } else {
            newBirthday = profile.getBirthday();
        }

        if (defProfile.getLocation() != null && !defProfile.getLocation().equals("")) {
            if (!defProfile.getLocation().equals(profile.getLocation()))
                newLocation = profile.getLocation();
        } else {
            newLocation = profile.getLocation();
        }

        if (defProfile.getStatus() != null && !defProfile.getStatus().equals("")) {
            if (!defProfile.getStatus().equals(profile.getStatus()))
                newStatus = profile.getStatus();
        } else {
            newStatus = profile.getStatus();
        }

        pd.show();
        // The short standard-time name of the device's default zone, such as "GMT+03:00" for zones
        // with no abbreviation; daylight saving is not applied.
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        App.getApi().updateProfile(newSex, newBirthday,newLocation, newStatus, timeZone).enqueue(new Callback<SettingsResult>() {
            @Override
            public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    // On success the shared user is refreshed and the screen closes with
                    // RESULT_OK, carrying the first profile from the reply.
                    App.updateUser(response.body().getUser());
                    getView().finish(Activity.RESULT_OK, response.body().getProfile().get(0));
                } else {
                    try {
                        // The error body is read once as a string. A missing message is turned
                        // into an IOException, so a single catch shows the generic error both for
                        // that case and for a failed read.
                        String message = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (message == null)
                            throw new IOException("Error response not constante field message");

                        Toast.makeText((Activity) getView(), message, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SettingsResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(((Activity)getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the view shows the new number with the not-accepted title and the code entry
     * block. The working profile and defProfile are not updated.
     */
    @Override
    public void changePhone(String phone) {
        pd.show();
        App.getApi().changePhone(phone).enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    getView().setPhone(phone);
                    getView().setPhoneTitle(R.string.phone_not_accepted, R.color.colorDislike);
                    getView().showApprovePhoneBlock();
                } else {
                    String message = Utils.getMessageError(response.errorBody());
                    if (message != null)
                        Toast.makeText(((Activity) getView()), message, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A non-empty code confirms the phone for the current user's id, and needs App.getUser_2() to
     * be set. An empty code instead asks the server to send the code again to the given phone,
     * with no progress dialog.
     */
    @Override
    public void approvePhone(String code, String phone) {
        if (code.length() > 0) {
            if (App.getUser_2() == null) {
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                return;
            }
            pd.show();
            App.getApi().comfirmPhone(App.getUser_2().getId(), code).enqueue(new Callback<SettingsResult>() {
                @Override
                public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                    pd.dismiss();
                    if (response.isSuccessful()) {
                        // The shared user is refreshed from the reply; the view shows the phone as
                        // accepted and hides the code block.
                        App.updateUser(response.body().getUser());
                        getView().setPhoneTitle(R.string.phone_accepted, R.color.colorGreenToxic);
                        getView().hideApprovePhoneBlock();
                    } else {
                        String message = Utils.getMessageError(response.errorBody());
                        if (message != null)
                            Toast.makeText(((Activity) getView()), message, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SettingsResult> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            App.getApi().sendPhoneCodeAgain(phone).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful())
                        Toast.makeText(((Activity) getView()), "Код успешно отправлен", Toast.LENGTH_SHORT).show();
                    else {
                        String message = Utils.getMessageError(response.errorBody());
                        if (message != null)
                            Toast.makeText(((Activity) getView()), message, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * On success the view shows the new address as not accepted with the code block. Error replies
     * are parsed with ApiErrorParcer, the same way as in saveData.
     */
    @Override
    public void changeEmail(String email) {
        pd.show();
        App.getApi().changeEmail(email).enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    getView().setEmail(email);
                    getView().setEmailTitle(R.string.email_not_accepted, R.color.colorDislike);
                    getView().showApproveEmailBlock();
                    Toast.makeText(((Activity) getView()), R.string.change_pass_key_body, Toast.LENGTH_SHORT).show();
                } else {
                    String message = null;
                    try {
                        message = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (message == null)
                            throw new IOException("Error response not constante field message");

                        Toast.makeText((Activity) getView(), message, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same split as approvePhone: a non-empty code confirms the email with the current user's id,
     * and an empty code requests a new code without a progress dialog.
     */
    @Override
    public void approveEmail(String code) {
        if (code.length() > 0) {
            pd.show();
            App.getApi().comfirmEmail(App.getUser_2().getId(), code).enqueue(new Callback<SettingsResult>() {
                @Override
                public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                    pd.dismiss();
                    if (response.isSuccessful()) {
                        App.updateUser(response.body().getUser());
                        getView().setEmailTitle(R.string.email_accepted, R.color.colorGreenToxic);
                        getView().hideApproveEmailBlock();
                    } else {
                        String message = Utils.getMessageError(response.errorBody());
                        if (message != null)
                            Toast.makeText(((Activity) getView()), message, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<SettingsResult> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            App.getApi().sendEmailCodeAgain().enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful())
                        Toast.makeText(((Activity) getView()), "Код успешно отправлен", Toast.LENGTH_SHORT).show();
                    else {
                        // On a failed resend the HTTP reason phrase from response.message() is
                        // shown; the error body is not parsed here.
                        if (response.message() != null)
                            Toast.makeText(((Activity) getView()), response.message(), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs without the progress dialog. On success it clears the app's cookies, the WebView
     * cookies, the shared user and the saved login, then starts MainActivity. On an error reply
     * the parsed server message is shown, or loading_error.
     */
    @Override
    public void deleteProfile(String password) {
        App.getApi().deleteProfile(password).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    App.clearCookie();
                    // A CookieSyncManager instance is created before the CookieManager is used;
                    // removeAllCookies ignores its completion result.
                    CookieSyncManager.createInstance(((Activity) getView()));
                    CookieManager.getInstance().removeAllCookies(b -> {});
                    App.updateUser(null);
                    SharedPrefUtil.userLogout(((Activity) getView()));
                    Intent intent = new Intent(((Activity) getView()), MainActivity.class);
                    // CLEAR_TASK with NEW_TASK removes the whole back stack, so the user cannot go
                    // back to this settings screen after the account is gone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ((Activity) getView()).startActivity(intent);
                } else {
                    try {
                        String message = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (message == null)
                            throw new IOException("Error response not constante field message");

                        Toast.makeText((Activity) getView(), message, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * pd stays shown across two requests: after a successful delete, updatePhotos dismisses it
     * when the refreshed settings arrive. Every failure dismisses it right here.
     */
    private void deletePhoto(boolean avatar) {
        pd.show();
        if (avatar) {
            App.getApi().deleteAvatar().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        updatePhotos();
                    } else {
                        pd.dismiss();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            App.getApi().deletePhoto().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        updatePhotos();
                    } else {
                        pd.dismiss();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The target is read when the request is sent: state 0 uses the uploadAvatar endpoint, any
     * other value uses uploadPhoto. On success the returned URL updates the matching image, then
     * updatePhotos reloads both from the server.
     */
    private void uploadAvatar(RequestBody requestBody) {
        pd.show();
        Callback<UpdatePhotoResult> callback = new Callback<UpdatePhotoResult>() {
            @Override
            public void onResponse(Call<UpdatePhotoResult> call, Response<UpdatePhotoResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    if (changePhotoState == 0)
                        getView().setAvatar(response.body().getAvatarUrl());
                    else
                        getView().setPhoto(response.body().getPhotoUrl());

                    // This also refreshes the shared user; its second pd.dismiss() has no effect,
                    // since the dialog is already closed.
                    updatePhotos();
                    Toast.makeText((Activity) getView(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }

                // Reset after any HTTP reply, success or not, so the next dialog choice sets the
                // target afresh.
                changePhotoState = -1;
            }

            @Override
            public void onFailure(Call<UpdatePhotoResult> call, Throwable t) {
                pd.dismiss();
                changePhotoState = -1;
                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        };
        if (changePhotoState == 0) {
            App.getApi().uploadAvatar(requestBody).enqueue(callback);
        } else {
            App.getApi().uploadPhoto(requestBody).enqueue(callback);
        }

    }

    /**
     * Shows the server copy's non-empty image urls; the working profile is left as it is. An
     * unsuccessful HTTP reply is ignored apart from closing the dialog.
     */
    private void updatePhotos() {
        App.getApi().settings().enqueue(new Callback<SettingsResult>() {
            @Override
            public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    // A local copy: the working profile keeps the edits not saved yet.
                    Profile profile = response.body().getProfile().get(0);
                    if (profile.getAvatarUrl() != null && !profile.getAvatarUrl().equals(""))
                        getView().setAvatar(profile.getAvatarUrl());

                    if (profile.getPhotoUrl() != null && !profile.getPhotoUrl().equals(""))
                        getView().setPhoto(profile.getPhotoUrl());

                    // The shared user is replaced with the user from this settings reply, as after
                    // the other successful requests.
                    App.updateUser(response.body().getUser());
                }
            }

            @Override
            public void onFailure(Call<SettingsResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
