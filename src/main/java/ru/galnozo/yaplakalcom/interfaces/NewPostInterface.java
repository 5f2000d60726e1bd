/*
 * Declares the contract for creating or editing a post. The presenter is set up through initView
 * with an existing Topic, or without one, and tracks title and body edits and the chosen category.
 * It manages attachments in a RecyclerView and validates everything in checkData. The view only
 * displays the prepared title, category and body.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.Topic;

public interface NewPostInterface {

    interface Presenter extends BaseInterfacePresenter<View> {

        void choseCategory();

        void changeCat(Category category);

        /**
         * The Topic supplies the title, body and category to prefill when editing an existing
         * post.
         */
        void initView(Topic topic);

        void checkData();

        void titleChange(String text);

        void bodyChange(String text);

        void initRecycler(RecyclerView recyclerView);

        void openPhotoAttach();

        void openVideo();

        void openGalleryPhoto();

        void openGalleryVideo();

        void openCamera();

        void checkReadStoragePermission(boolean permission);

        void checkCameraPermission(boolean permission);

        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * Receives a file from the camera, gallery or crop step together with the name to use for
         * it.
         */
        void addFileToAdapter(File outputFile, String fileName);

        void openCropView(Uri uri, boolean isAttach);

    }

    interface View extends BaseInterfaceView {

        /**
         * Fills the title and category first. The body is set separately through initPost.
         */
        void initView(String title, String cat);

        void initPost(String body);

        void setupCategory(String category);

        Context getContext();

    }
}
