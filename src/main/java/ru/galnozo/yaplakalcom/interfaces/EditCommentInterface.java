/*
 * Declares the comment editor's presenter and view contract. The presenter is built from a
 * Comment, tracks text changes and media choices, and pushes text, quote and photo or video
 * previews back to the view. It finishes through closeView, which hands a Comment back to the
 * screen.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.net.Uri;

import java.io.File;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Comment;

public interface EditCommentInterface {

    interface Presenter extends BaseInterfacePresenter<EditCommentInterface.View> {

        /**
         * Must run before the other presenter calls, since it supplies the Comment being edited.
         */
        void initView(Comment comment);

        void messageChange(String message);

        void saveClick();

        void cancelClick();

        void disableQuore();

        void photoChangerClick();

        void openVideo();

        void attachResult(Uri uri);

        void openGalleryPhoto();

        void openGalleryVideo();

        void openCamera();

        void attachGalleryResult(Uri uri);

        void checkReadStoragePermission(boolean permission);

        void checkCameraPermission(boolean permission);

        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * Receives a file produced outside the presenter, such as by the camera or the crop step,
         * together with the name to use for it.
         */
        void setPhoto(File outputFile, String fileName);

        void addLastFileToAdapter();

        void openCropView(String path);

        void openCropView(Uri uri, boolean isAttach);

    }

    interface View extends BaseInterfaceView {

        void setMessage(String message);

        /**
         * Passes the resulting Comment back so the caller can update its list.
         */
        void closeView(Comment comment);

        void removePhoto();

        void setQuore(String quore);

        /**
         * Each load method has a String overload for a remote path and a File overload for local
         * media.
         */
        void loadPhoto(String path);

        void loadPhoto(File photo);

        void loadVideo(String path);

        void loadVideo(File video);

    }
}
