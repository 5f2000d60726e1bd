/*
 * Runs a chat screen: it loads one dialog's mails from App.getApi(), pages older mails into a
 * MessageRecyclerAdapter, polls for new ones on a timer, and sends text alone or text with one
 * file. Media moves from a permission check, to a camera, gallery or crop launch, to a result
 * handler, and then to addFileToAdapter or openTextFiled, which hold the single pending attachment
 * that sendMessageWithImage uploads. lastCropFile links each camera or crop launch to its later
 * result, and offset and end together steer paging. initView must run before anything else,
 * because it registers cropImage and creates the dialog and adapter that most other methods use.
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
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.AttachAddRecyclerAdapter;
import ru.galnozo.yaplakalcom.adapters.MessageRecyclerAdapter;
import ru.galnozo.yaplakalcom.fragments.photo.PickerBottomSheet;
import ru.galnozo.yaplakalcom.interfaces.ChatInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Dialog;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.models.MailResult;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.models.RecipientMail;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.MessageParser;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.views.ProfileActivity;

/**
 * Every use of getView() is cast to Activity or BaseActivity, so the view must be such an
 * activity. The AndroidX rule that registerForActivityResult runs before the activity is STARTED
 * means initView belongs in the activity's creation path.
 */
public class ChatPresenter extends BasePresenter<ChatInterface.View> implements ChatInterface.Presenter {

    /**
     * Set by initView. Its id keys every loadMails, sendMessage and sendMessageWithPhoto request.
     */
    private Dialog dialog;
    private MessageRecyclerAdapter adapter;
    /**
     * Paging cursor returned by the server. Null asks for the newest page. After the first page
     * arrives it holds the server's value, and load() sends it back to get the next older page.
     */
    private String offset = null;
    /**
     * The single pending attachment. Non-null means something is attached, and isAttachAdded
     * reports exactly that. Every method that attaches a file first removes the previous one.
     */
    private AttachAddRecyclerAdapter atachAdapter;
    /**
     * True only when the chat was opened from a Profile. openUserProfile then closes this screen
     * instead of starting another ProfileActivity.
     */
    private boolean isSholdClose = false;
    /**
     * Once true, the adapter's load callback no longer calls load(). Nothing shown resets it to
     * false.
     */
    private boolean end = false;
    /**
     * First recipient of the initial response. It stays null until that response parses, and
     * openUserProfile reads its id.
     */
    private RecipientMail recipient;
    /**
     * Polling pair created by startWaitingNewMails and cleared by endWaitingNewMails. Both are
     * null exactly when no polling is set up.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Created lazily by the two permission-check methods. onPermissionResult forwards to it, so a
     * check must have run first.
     */
    private PermissionHelper permissionHelper;
    /**
     * Read only by openCropView(String) when its path is null. An empty value makes that call do
     * nothing.
     */
    private String pictureImagePath = "";
    /**
     * File that a camera capture or crop writes to. The crop success handler attaches it through
     * addLastFileToAdapter, and attachResult rebuilds a URI from it when the camera returns no
     * data. Launches that write no such file set it to null.
     */
    private File lastCropFile = null;
    /**
     * Registered in initView. Its result handler attaches lastCropFile on success, or shows the
     * cropper's error message if there is one.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;

    /**
     * Shared by sendMessage and sendMessageWithImage. A successful reply is parsed as a mail list
     * and prepended to the chat, so the sent message appears at the start of the adapter.
     */
    private Callback<String> sendCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response.isSuccessful()) {
                MailResult result = MessageParser.parceMails(response.body());
                if (result != null) {
                    List<Mail> mails = result.getMails().getMail();
                    // Collections.reverse reorders the parsed list in place before it reaches the
                    // adapter, so the adapter gets the mails opposite to the server's order.
                    Collections.reverse(mails);
                    adapter.addItemsToStart(mails);
                } else Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Reading the error body can throw IOException. A body with no message field
                    // is turned into one too, so both cases end in the generic loading-error
                    // toast.
                    String error = ApiErrorParcer.getMessage(response.errorBody().string());
                    if (error == null)
                        throw new IOException("Error response not constante field message");

                    // The server's "No active chats" error is swallowed. Any other message is
                    // shown to the user as-is.
                    if (!error.equals("No active chats")) {
                        Toast.makeText(((Activity) getView()), error, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A network failure only shows a toast. Any attachment was already cleared when the
            // request was queued.
            Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fetches the next older page, using the current offset, when the adapter's callback from
     * initView asks for more and end is still false. startLoading and endLoading bracket the
     * request so the adapter can show its loading state.
     */
    private void load() {
        adapter.startLoading();
        App.getApi().loadMails(dialog.getDialogId(), offset).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                adapter.endLoading();
                if (response.isSuccessful()) {
                    MailResult result = MessageParser.parceMails(response.body());
                    if (result != null) {
                        // The server repeats the offset it was sent when there is nothing older.
                        // For example, if offset "40" is sent and "40" comes back, paging stops
                        // and that response's mails are not added.
                        if (result.getOffset().equals(offset)) {
                            end = true;
                            return;
                        }
                        // The new offset is stored before the mails are added, so the next load()
                        // continues from this page.
                        offset = result.getOffset();
                        List<Mail> mails = result.getMails().getMail();
                        Collections.reverse(mails);
                        adapter.addItems(mails);
                    } else end = true;
                } else {
                    // In the error branch, end is set whether or not offset is null. The server's
                    // message is read and shown only when offset is null, that is, when no page
                    // has loaded yet.
                    if (offset == null) {
                        try {
                            end = true;
                            String error = ApiErrorParcer.getMessage(response.errorBody().string());
                            if (error == null)
                                throw new IOException("Error response not constante field message");

                            if (!error.equals("No active chats")) {
                                Toast.makeText(((Activity) getView()), error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else end = true;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The loading state is cleared but end is left unchanged, so the adapter's next
                // callback can call load() again.
                adapter.endLoading();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used for both a plain denial and a never-ask-again answer. Either way it offers a button
     * that opens the app's settings screen, where the permission can be granted by hand.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
        builder.setMessage(((Activity) getView()).getString(R.string.permission_need));
        builder.setPositiveButton(R.string.settings, (dialogInterface, i) -> {
            permissionHelper.startApplicationSettingsActivity();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();

    }

    /**
     * Polling fetch run by the timer task on the UI thread. It always asks for the newest page
     * (offset null) and prepends what arrives, leaving offset and end alone so paging of older
     * mails is unaffected.
     */
    private void updateMailList() {
        App.getApi().loadMails(dialog.getDialogId(), null).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    MailResult result = MessageParser.parceMails(response.body());
                    if (result != null) {
                        List<Mail> mails = result.getMails().getMail();
                        Collections.reverse(mails);
                        adapter.addItemsToStart(mails);
                    }
                } else {
                    try {
                        // Same error handling as the other callbacks, but an IOException here is
                        // only logged, with no toast, so a failed poll stays silent.
                        String error = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (error == null)
                            throw new IOException("Error response not constante field message");

                        if (!error.equals("No active chats")) {
                            Toast.makeText(((Activity) getView()), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces any current attachment with this file and its MIME type, then shows the attach
     * area. Tapping the item's action removes the file and hides the area. The remove callback is
     * empty, so only the action callback detaches.
     */
    @Override
    public void addFileToAdapter(File file, String type) {
        if (atachAdapter != null) {
            atachAdapter.removeAttach();
            atachAdapter = null;
        }
        atachAdapter = new AttachAddRecyclerAdapter(file, type, new PositionListner() {
            @Override
            public void remove(int position) {

            }

            @Override
            public void action(int position) {
                atachAdapter.removeAttach();
                atachAdapter = null;
                getView().hideAttach();
            }
        });
        getView().showAttach();
        getView().getAttachRecycler().setAdapter(atachAdapter);
    }

    @Override
    public void addLastFileToAdapter() {
        // Called by the crop success handler. The file is always labelled image/jpeg, whatever its
        // source.
        addFileToAdapter(lastCropFile, "image/jpeg");
    }

    @Override
    public void attachGalleryResult(Uri data) {

        // The content resolver supplies the MIME type. The "gif" test runs before "image" because
        // "image/gif" contains both, so GIFs are copied as they are and never cropped. For
        // example, "image/gif" goes to the first branch and "image/png" to the third.
        String type = ((BaseActivity) getView()).getContentResolver().getType(data);
        if (type.contains("gif")) {

            // GIFs and videos are copied into a local file with a matching extension before
            // attaching, because the upload reads a File, not a content URI.
            File file = FileUtils.createLocalFile(((BaseActivity) getView()), ".gif");
            FileUtils.copy(((BaseActivity) getView()), data, file);
            addFileToAdapter(file, type);

        } else if (type.contains("video")) {

            File file = FileUtils.createLocalFile(((BaseActivity) getView()), ".mp4");
            FileUtils.copy(((BaseActivity) getView()), data, file);
            addFileToAdapter(file, type);

        } else if (type.contains("image")) {
            // With isRoot false, the cropper writes to a fresh lastCropFile rather than back to
            // the gallery item.
            openCropView(data, false);
        } else
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void attachResult(Uri data) {
        // A null URI means the camera wrote to the EXTRA_OUTPUT file given in openCamera (or in
        // openVideo on API 31-32), so the URI is rebuilt from lastCropFile. If lastCropFile was
        // cleared by a gallery launch or a video launch on other versions, the error toast is
        // shown instead of reusing an old photo.
        if (data == null) {

            if (lastCropFile == null) {
                Toast.makeText(((Activity) getView()), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
                return;
            }

            // getUriFromFile can return null, and that case is caught by the check below.
            data = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        }

        if (data == null) {
            Toast.makeText(((Activity) getView()), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }

        // Videos are saved through saveVideoFile and attached with their reported type. Images are
        // cropped with isRoot true, so the crop writes back to data itself. For a camera photo
        // that is lastCropFile, which the crop handler then attaches.
        String type = ((BaseActivity) getView()).getContentResolver().getType(data);
        if (type.contains("video")) {
            addFileToAdapter(FileUtils.saveVideoFile(((BaseActivity) getView()), data), type);
        } else if (type.contains("image")) {
            openCropView(data, true);
        } else
            Toast.makeText(((Activity) getView()), R.string.file_format_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCameraPermission(boolean isPhoto) {
        if( permissionHelper == null)
            permissionHelper = new PermissionHelper((Activity) getView());

        // On API 33 and up only CAMERA is requested. Below that, WRITE_EXTERNAL_STORAGE is
        // requested along with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.check(Manifest.permission.CAMERA)
                    .onSuccess(isPhoto ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        } else {
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onSuccess(isPhoto ? this::openCamera : this::openVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();

        }
    }

    @Override
    public void checkReadStoragePermission(boolean isPhoto) {
        if( permissionHelper == null)
            permissionHelper = new PermissionHelper((Activity) getView());

        // From Android 13 the picker is opened without asking for storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isPhoto) {
                openGalleryPhoto();
            } else {
                openGalleryVideo();
            }
        } else {
            // Below API 33 both storage permissions must be granted before the picker opens.
            // isPhoto picks the photo or video picker.
            permissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(isPhoto ? this::openGalleryPhoto : this::openGalleryVideo)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();

        }
    }


    @Override
    public void endWaitingNewMails() {
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer.purge();
            timer = null;
            task = null;
        }
    }

    @Override
    public String getDialogID() {
        // Throws if initView has not set dialog yet.
        return dialog.getDialogId();
    }


    @Override
    public Mail getLastMessage() {
        // Delegates to the adapter, so it reflects only the mails loaded so far.
        return adapter.getLastMessage();
    }


    @Override
    public void initView(String dialogID, RecyclerView recyclerView) {
        Dialog dialog = new Dialog();
        dialog.setDialogId(dialogID);
        initView(dialog, recyclerView);
    }

    @Override
    public void initView(Dialog dialog, RecyclerView recyclerView) {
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
        // A name already in the Dialog, as when coming from a list or a Profile, is shown at once.
        // Otherwise placeholder text stays until the response arrives.
        if (dialog.getDialogName() != null) {
            getView().setUserName(dialog.getDialogName());
            getView().setUserAvatar(dialog.getAvatarUrl());
        } else {
            getView().setUserName("Загрузка...");
        }
        this.dialog = dialog;
        // The adapter calls this lambda when it wants more mails. It is the only caller of load().
        adapter = new MessageRecyclerAdapter(dialog.getDialogId(), recyclerView, () -> {
            if (!end) {
                load();
            }
        });
        recyclerView.setAdapter(adapter);
        ProgressDialog progressDialog = new ProgressDialog(((Activity) getView()));
        progressDialog.setMessage(((Activity) getView()).getString(R.string.waiting));
        progressDialog.show();

        // offset is still null here on a first call, so this asks for the newest page.
        App.getApi().loadMails(dialog.getDialogId(), offset).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    MailResult result = MessageParser.parceMails(response.body());
                    if (result != null) {
                        // Only the first recipient in the response is used, for the header and for
                        // openUserProfile.
                        recipient = result.getMails().getRecipient().get(0);
                        // Blank Dialog fields are filled from the recipient only when no name was
                        // supplied. The lines after this block then set the header from the
                        // recipient in every case.
                        if (dialog.getDialogName() == null) {
                            dialog.setDialogName(recipient.getName());
                            dialog.setAvatarUrl(recipient.getAvatarUrl());
                            dialog.setAvatarRes(recipient.getAvatarRes());
                            dialog.setAvatarType(recipient.getAvatarType());
                            getView().setUserName(dialog.getDialogName());
                            getView().setUserAvatar(dialog.getAvatarUrl());
                        }
                        List<Mail> mails = result.getMails().getMail();
                        Collections.reverse(mails);
                        adapter.addItems(mails);
                        getView().setUserName(recipient.getName());
                        getView().setUserAvatar(recipient.getAvatarUrl());
                        // Stored after the first page is added, so the first load() asks for the
                        // page that follows it.
                        offset = result.getOffset();

                    } else end = true;
                } else {
                    // An error before any page is loaded ends paging and shows the server's
                    // message, except "No active chats". Any other error also ends paging.
                    if (offset == null) {
                        try {
                            end = true;
                            String error = ApiErrorParcer.getMessage(response.errorBody().string());
                            if (error == null)
                                throw new IOException("Error response not constante field message");

                            if (!error.equals("No active chats")) {
                                Toast.makeText(((Activity) getView()), error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else end = true;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(((Activity) getView()), R.string.loading_error, Toast.LENGTH_SHORT).show();
                getView().close();
            }
        });
    }

    @Override
    public void initView(Profile profile, RecyclerView recyclerView) {
        Dialog dialog = new Dialog();
        dialog.setAvatarUrl(profile.getAvatarUrl());
        dialog.setDialogName(profile.getName());
        dialog.setDialogId(profile.getId());
        isSholdClose = true;
        initView(dialog, recyclerView);
    }

    @Override
    public boolean isAttachAdded() {
        return atachAdapter != null;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openCamera() {
        lastCropFile = null;
        File mFileTemp = FileUtils.createPhotoCropFile((BaseActivity) getView());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUtils.getUriFromFile((BaseActivity) getView(), mFileTemp);
        // Set before the null-URI check, so it holds the new file even when the launch is
        // abandoned.
        lastCropFile = mFileTemp;

        if (uri == null) {
            Toast.makeText(((BaseActivity) getView()), R.string.error_photo_crate_tmp, Toast.LENGTH_SHORT).show();
            return;
        }

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // If no app can handle the capture intent, nothing is started and no message is shown.
        if (captureIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(captureIntent, Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void openCropView(Uri data, boolean isRoot) {
        Uri out = data;
        if (!isRoot) {
            lastCropFile = FileUtils.createPhotoCropFile((BaseActivity) getView());
            out = FileUtils.getUriFromFile((BaseActivity) getView(), lastCropFile);
        }

        if (out == null) {
            Toast.makeText(((Activity) getView()), R.string.error_photo_create_uri, Toast.LENGTH_SHORT).show();
            return;
        }

        // Dimensions in these options are given in dp and turned into pixels with the system
        // display metrics, not the activity's. The last argument is the output URI.
        CropImageContractOptions options = new CropImageContractOptions(
                data,
                new CropImageOptions(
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
                        out)
        );
        // The crop result arrives in the handler registered in initView, not here.
        cropImage.launch(options);
    }

    @Override
    public void openCropView(String path) {
        if (path != null) {
            File mFileTemp = new File(path);
            // A null type, for example from an unknown extension, stops here with an error toast.
            String type = FileUtils.getMimeType(Uri.fromFile(mFileTemp), ((Activity) getView()));

            if (type == null) {
                Toast.makeText(((Activity) getView()), R.string.error_photo_type, Toast.LENGTH_SHORT).show();
                return;
            }
            if (type.contains("gif")) {
                openTextFiled(new File(path));
            } else {
                // File.createTempFile appends its own unique digits and ".jpg" to this prefix, so
                // repeated crops never overwrite each other.
                String timeStamp = TimeUtil.generateTimeStamp();
                String imageFileName = "JPEG_" + timeStamp + "_";
                // The output goes to the shared public Pictures directory, not app storage. If the
                // file cannot be created there, the catch below shows the not-found toast.
                File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                try {
                    File file = File.createTempFile(imageFileName, ".jpg", storageDirectory);
                    // The crop writes here and its success handler attaches lastCropFile.
                    lastCropFile = file;
                    Uri imageUri = Uri.fromFile(file);

                    CropImageContractOptions options = new CropImageContractOptions(
                            Uri.fromFile(new File(path)),
                            new CropImageOptions(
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
                                    imageUri)
                    );
                    cropImage.launch(options);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(((Activity) getView()), R.string.error_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (pictureImagePath != null && !pictureImagePath.equals("")) {

            // In this branch input and output are the same URI, so the crop overwrites
            // pictureImagePath's file and lastCropFile is not changed.
            Uri imageUri = Uri.fromFile(new File(pictureImagePath));
            CropImageContractOptions options = new CropImageContractOptions(
                    imageUri,
                    new CropImageOptions(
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
                            imageUri)
            );
            cropImage.launch(options);
        }
    }

    @Override
    public void openGalleryPhoto() {
        lastCropFile = null;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        ((Activity) getView()).startActivityForResult(photoPickerIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openGalleryVideo() {
        lastCropFile = null;
        Intent videoIntent = new Intent(Intent.ACTION_PICK);
        videoIntent.setType("video/*");
        ((Activity) getView()).startActivityForResult(videoIntent, Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE);
    }

    @Override
    public void openPhotoAttach() {
        // Shows the shared picker sheet from PickerBottomSheet.getInstance(), tagged "Photo
        // picker".
        PickerBottomSheet.getInstance().show(((BaseActivity) getView()).getSupportFragmentManager(), "Photo picker");
    }

    @Override
    public void openTextFiled(File path) {
        if (atachAdapter != null) {
            atachAdapter.removeAttach();
            atachAdapter = null;
        }
        File file = path;

        String type = FileUtils.getMimeType(Uri.fromFile(file), ((Activity) getView()));

        if (type != null) {

            // The MIME type is matched by substring, so for example image/gif, image/png and
            // image/jpeg pass while image/webp gets the type_photo toast.
            if (type.contains("gif") || type.contains("png") || type.contains("jpg") || type.contains("jpeg")) {


                // Files over 2 MB are compressed before attaching
                if (file.length() > Constants.MAX_LENGH_PHOTO) {
                    // MAX_LENGH_PHOTO is 2 × 1024 × 1024 bytes. A file of exactly that size is not
                    // compressed. Compression uses quality 10.
                    try {
                        // compressToFile returns a new file, and that compressed copy, not the
                        // original, is what gets attached and uploaded. A compression failure
                        // aborts with a toast and attaches nothing.
                        file = new Compressor(((Activity) getView())).setQuality(10).compressToFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(((Activity) getView()), R.string.error_photo_compress, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Uses the constructor without a MIME type, unlike addFileToAdapter. Tapping the
                // item's action removes it and hides the attach area.
                atachAdapter = new AttachAddRecyclerAdapter(file, new PositionListner() {
                    @Override
                    public void remove(int position) {
                    }

                    @Override
                    public void action(int position) {
                        atachAdapter.removeAttach();
                        atachAdapter = null;
                        getView().hideAttach();
                    }
                });
                getView().showAttach();
                getView().getAttachRecycler().setAdapter(atachAdapter);
            } else {
                Toast.makeText(((Activity) getView()), R.string.type_photo, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(((Activity) getView()), R.string.error_photo_type, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openUserProfile() {

        if (isSholdClose) {
            getView().close();
        } else {
            ((Activity) getView()).startActivity(new Intent(((Activity) getView()), ProfileActivity.class).putExtra("id", recipient.getId()));
        }
    }

    @Override
    public void openVideo() {
        lastCropFile = null;
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            File out = FileUtils.createLocalFile((BaseActivity) getView(), ".mp4");
            // Kept so a result without a data URI is read from this file in attachResult.
            lastCropFile = out;
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriFromFile((BaseActivity) getView(), out));
        }
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can record video, nothing is started and no message is shown.
        if (videoIntent.resolveActivity(((Activity) getView()).getApplicationContext().getPackageManager()) != null) {
            ((Activity) getView()).startActivityForResult(videoIntent, Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE);
        }
    }


    @Override
    public void sendMessage(String message) {
        App.getApi().sendMessage(dialog.getDialogId(), message).enqueue(sendCallback);
    }

    @Override
    public void sendMessageWithImage(String message) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(atachAdapter.getAttach().getMediaType()), atachAdapter.getAttach().getFile());
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file_data", atachAdapter.getAttach().getFile().getName(), requestFile);

        App.getApi().sendMessageWithPhoto(dialog.getDialogId(), message, body).enqueue(sendCallback);
        // The attachment is cleared as soon as the request is queued, before its result is known.
        if (atachAdapter != null) {
            atachAdapter.removeAttach();
            atachAdapter = null;
            getView().hideAttach();
        }
    }

    @Override
    public void startWaitingNewMails() {
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getView()).runOnUiThread(() -> updateMailList());
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(task, 5000, 5000);
    }


}
