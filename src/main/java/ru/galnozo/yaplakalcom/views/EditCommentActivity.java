/*
 * A screen for editing a comment: it shows the text, an optional quote and an optional photo or
 * video, and forwards each user action to EditCommentPresenter. The presenter calls back through
 * the EditCommentInterface.View methods to update these views and finally calls closeView. Camera
 * and gallery requests pass through the presenter's permission checks, and their results come back
 * in onActivityResult. The edited comment goes back to the caller under the same "comment" key it
 * arrived with.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.IPhotoInteractor;
import ru.galnozo.yaplakalcom.interfaces.EditCommentInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.presenters.EditCommentPresenter;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;

public class EditCommentActivity extends BaseActivity implements EditCommentInterface.View, IPhotoInteractor {
    EditCommentPresenter presenter;

    @BindView(R.id.message) EditText message;
    @BindView(R.id.photoControl) TextView photoControl;
    @BindView(R.id.photo) ImageView photo;
    @BindView(R.id.quoteView) LinearLayout quoreView;
    @BindView(R.id.quoteText) TextView quoreText;
    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.scroll) ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_comment_layout);
        ButterKnife.bind(this);
        // Insets are applied only after ButterKnife.bind, because appBar and scrollView are null
        // until then.
        InsetsUtils.INSTANCE.makeAllInsets(appBar, scrollView);
        if (presenter == null) {
            presenter = new EditCommentPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }
        // initView runs last, once the view is attached and the widgets are bound, so any View
        // callbacks it makes can reach them.
        presenter.initView((Comment)getIntent().getParcelableExtra("comment"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy but is dropped only when the activity is
        // finishing for good.
        presenter.detachView();
        if (isFinishing())presenter = null;
    }

    @Override
    public void setMessage(String mess) {
        // setText fires the text watcher bound by ButterKnife, so presenter.messageChange also
        // receives this text. The cursor is then put at the end, for example at index 3 for "abc".
        message.setText(mess);
        message.setSelection(mess.length());
        message.clearFocus();
    }

    @Override
    public void setQuore(String mess) {
        quoreView.setVisibility(View.VISIBLE);
        quoreText.setText(mess);
    }

    @Override
    public void loadPhoto(String url) {
        // The control's label switches to the remove action whenever media is shown, and
        // removePhoto switches it back to the add action.
        photoControl.setText(R.string.photo_action_remove);
        GlideApp.with(this)
                .load(url)
                .placeholder(R.color.colorGray)
                .optionalFitCenter()
                .into(photo);
        photo.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadPhoto(File file) {
        photoControl.setText(R.string.photo_action_remove);
        GlideApp.with(this)
                .load(file)
                .placeholder(R.color.colorGray)
                .optionalFitCenter()
                .into(photo);
        photo.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadVideo(File file) {
        // A video uses the same ImageView and Glide request as a photo; only the control's label
        // differs.
        photoControl.setText(R.string.video_action_remove);
        GlideApp.with(this)
                .load(file)
                .placeholder(R.color.colorGray)
                .optionalFitCenter()
                .into(photo);
        photo.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadVideo(String url) {
        photoControl.setText(R.string.video_action_remove);
        GlideApp.with(this)
                .load(url)
                .placeholder(R.color.colorGray)
                .optionalFitCenter()
                .into(photo);
        photo.setVisibility(View.VISIBLE);
    }

    @Override
    public void removePhoto() {
        // The drawable is cleared as well as hidden, so an earlier image cannot reappear while a
        // later load is still showing its gray placeholder.
        photoControl.setText(R.string.media_action_add);
        photo.setVisibility(View.GONE);
        photo.setImageDrawable(null);
    }

    @Override
    public void takePhoto() {
        // The same permission checks serve photo requests (true) and video requests (false).
        presenter.checkCameraPermission(true);
    }

    @Override
    public void openGalleryPhoto() {
        presenter.checkReadStoragePermission(true);
    }

    @Override
    public void takeVideo() {
        presenter.checkCameraPermission(false);
    }

    @Override
    public void openGalleryVideo() {
        presenter.checkReadStoragePermission(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void closeView(Comment edited) {
        // A null comment yields RESULT_CANCELED with no data. Otherwise the caller gets RESULT_OK
        // with the comment under "comment".
        if (edited != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("comment", edited));
        } else setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.menuBtn)
    void close() {
        // The keyboard is dismissed before the presenter is told, because the presenter may close
        // the screen.
        KeyboardUtil.dismisKeyboard(this, message);
        presenter.cancelClick();
    }

    @OnClick(R.id.searchBtn)
    void save() {
        KeyboardUtil.dismisKeyboard(this, message);
        presenter.saveClick();
    }

    @OnClick(R.id.photoControl)
    void photoClick() {
        presenter.photoChangerClick();
    }

    @OnClick(R.id.removeQuoteBtn)
    void clearQuore() {
        // The presenter is told first; the quote block is then hidden here directly, not through a
        // view callback.
        presenter.disableQuore();
        quoreView.setVisibility(View.GONE);
    }

    @OnTextChanged(R.id.message)
    void messageChange(Editable txt) {
        presenter.messageChange(txt.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for the three known request codes reach the presenter. A gallery
        // pick passes the returned Uri, a camera photo passes null and a camera video passes the
        // returned Uri. super runs for every result.
        if (requestCode == Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachGalleryResult(data.getData());
        } else if (requestCode == Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachResult(null);
        } else if (requestCode == Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachResult(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
