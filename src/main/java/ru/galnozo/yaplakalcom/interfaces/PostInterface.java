/*
 * Declares the topic screen's contract. The presenter loads a topic and its comments into the
 * given RecyclerViews and handles favourites, sharing, editing and reporting. It also runs the
 * comment composer with its quote and attachments. The view supplies the Context and the comment
 * text and toggles dialogs, the quote, attachment and comment-field visibility and the
 * notification switch. The presenter and the view both declare searchComment, so the lookup of a
 * comment can pass between them.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Comment;

public interface PostInterface {

    interface Presenter extends BaseInterfacePresenter<PostInterface.View> {

        /**
         * The overload below adds a comment id, so the screen can open at a given comment in the
         * topic.
         */
        void initView(String topic, RecyclerView commentRecyclerView, RecyclerView attachView);

        void initView(String topic, String comment, RecyclerView commentRecycler, RecyclerView attachView);

        /**
         * The boolean result tells the caller whether the comment was found.
         */
        boolean searchComment(String comment, String url);

        void loadPost(String id);

        void favBtnClick();

        void openInBrowser();

        void redactBtnClick();

        boolean postIseditable();

        void copyPost();

        void shareBtnClick();

        void updateComment(Comment comment);

        /**
         * Loads a page of comments from the given offset. loadAllComments fetches them all.
         */
        void loadComment(String id, String offset);

        void loadAllComments();

        void scrollToTop();

        void updateData();

        void reportTopic();

        void commentFieldClick();

        void commentAttachClick();

        void commentSendClick();

        void cleanQuore();

        /**
         * Called by the view on a configuration change so the presenter can rebind its state.
         */
        void configChange();

        void openGalleryPhoto();

        void openGalleryVideo();

        void openPhotoAttach();

        void addFileToAdapter(File outputFile);

        /**
         * The overload above takes only the file. This one also takes the attachment type.
         */
        void addFileToAdapter(File outputFile, String type);

        void openVideo();

        void openCamera();

        void attachResult(Uri uri);

        void checkReadStoragePermission(boolean permission);

        void checkCameraPermission(boolean permission);

        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        void addLastFileToAdapter();

        void attachGalleryResult(Uri uri);

        void openProfile();

        /**
         * Its flag marks whether this is the first notification after the topic loads.
         */
        void notifyPostChange(boolean first);

        void resume();

        void openCropView(Uri uri, boolean isAttach);

    }

    interface View extends BaseInterfaceView {

        Context getContext();

        /**
         * Receives a title string as it closes the view.
         */
        void finishView(String title);

        void favEnabled();

        void favDisabled();

        void cleanCommentText();

        void dismissProgressDialog();

        void showProgressDialog();

        void dismissQuore();

        void showQuore(Comment comment);

        void hasPhoto();

        void noPhoto();

        /**
         * Sets the direction of the pull-to-refresh gesture, for example to switch between
         * refreshing from the top and loading more at the bottom.
         */
        void changeSwipy(SwipyRefreshLayoutDirection direction);

        String getCommentText();

        void hideCommentFiled();

        void showCommentFiled();

        void hideAttach();

        void showAttach();

        boolean searchComment(String comment, String url);

        void hideView();

        void openProfile();

        /**
         * Updates the topic notification switch without calling back into the presenter.
         */
        void setNotificationState(boolean check);

    }
}
