/*
 * Declares the chat screen's presenter and view contract. The presenter is set up through one of
 * three initView overloads, owns the message and attachment lists, and drives the view through
 * avatar, name, attachment visibility and close calls. It also reads the input text back with
 * getEditTextCurrentText. Media come from gallery, camera or file and may pass through a crop step
 * before they are sent.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Dialog;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.models.Profile;

public interface ChatInterface {

    interface Presenter extends BaseInterfacePresenter<ChatInterface.View> {

        /**
         * A chat can be opened from a plain name, an existing Dialog or a Profile. Every variant
         * also receives the RecyclerView that will show the messages.
         */
        void initView(String name, RecyclerView recyclerView);

        void initView(Dialog dialog, RecyclerView recyclerView);

        void initView(Profile profile, RecyclerView recyclerView);

        String getDialogID();

        void openVideo();

        void openPhotoAttach();

        void openUserProfile();

        void sendMessage(String message);

        boolean isAttachAdded();

        void addFileToAdapter(File file, String type);

        void attachResult(Uri uri);

        void openTextFiled(File text);

        void openGalleryPhoto();

        void openGalleryVideo();

        void openCamera();

        void attachGalleryResult(Uri uri);

        Mail getLastMessage();

        /**
         * Each check call takes a flag saying whether the permission is already granted. The
         * system's answer to a request arrives later through onPermissionResult.
         */
        void checkReadStoragePermission(boolean permission);

        void checkCameraPermission(boolean permission);

        /**
         * Takes the same arguments as Activity.onRequestPermissionsResult, so the view can forward
         * them unchanged.
         */
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * Pairs with endWaitingNewMails, which should be called when the screen stops showing the
         * chat.
         */
        void startWaitingNewMails();

        void endWaitingNewMails();

        void sendMessageWithImage(String path);

        void addLastFileToAdapter();

        void openCropView(String path);

        /**
         * The path overload takes a file path. This overload takes a content Uri, and its flag
         * tells whether the crop result goes to the attachment list.
         */
        void openCropView(Uri uri, boolean attach);

    }

    interface View extends BaseInterfaceView {

        void setUserAvatar(String url);

        void setUserName(String name);

        /**
         * Exposes the attachment list so the presenter can attach its own adapter to it.
         */
        RecyclerView getAttachRecycler();

        void showAttach();

        void hideAttach();

        String getEditTextCurrentText();

        void close();

    }
}
