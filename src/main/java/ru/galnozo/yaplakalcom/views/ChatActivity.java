/*
 * Chat screen for one conversation. It binds the toolbar avatar and name, the message field, the
 * send and attach buttons, and two lists for messages and attachments, and passes almost all logic
 * to ChatPresenter. The launching intent decides which conversation opens: a Profile, else a
 * Dialog, else a plain id string. Waiting for new messages runs only between onResume and onPause.
 * Leaving through the back key or close() returns RESULT_OK with the last message and the dialog
 * id. Camera, gallery and permission results are handed back to the presenter.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.IPhotoInteractor;
import ru.galnozo.yaplakalcom.interfaces.ChatInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Dialog;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.presenters.ChatPresenter;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;

public class ChatActivity extends BaseActivity implements ChatInterface.View, IPhotoInteractor {

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.avatarToolbarImg)
    ImageView userAvatar;

    @BindView(R.id.toolbarTxt)
    TextView userName;

    @BindView(R.id.bottom)
    LinearLayout bottom;

    @BindView(R.id.messageFiled)
    EditText textFiled;

    @BindView(R.id.messageSend)
    ImageView sendBtn;

    @BindView(R.id.recycle)
    RecyclerView recyclerView;

    @BindView(R.id.attachRecycle)
    RecyclerView attachRecycler;

    ChatPresenter presenter;


    @OnClick(R.id.backBtn)
    void back() { close(); }

    @OnClick(R.id.avatarToolbarImg)
    void openProfile(){
        presenter.openUserProfile();
    }

    @OnClick(R.id.messageSend)
    void sendMessage() {
        // With an attachment added, the message is sent even when the text is empty; without one,
        // empty text is ignored.
        if (presenter.isAttachAdded()) {
            presenter.sendMessageWithImage(textFiled.getText().toString());
            textFiled.setText("");
        } else {
            if (textFiled.getText().length() > 0) {
                presenter.sendMessage(textFiled.getText().toString());
                textFiled.setText("");
            }
        }
    }

    @OnClick(R.id.messageFiled)
    void fieldClick() {
        textFiled.requestFocus();
    }

    @OnClick(R.id.messageAttach)
    void messageAttach() {
        presenter.openPhotoAttach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick passes its URI, a camera photo passes null, and a camera video passes the
        // URI from the result intent.
        if (requestCode == Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE && resultCode == RESULT_OK)
            presenter.attachGalleryResult(data.getData());
        else if (requestCode == Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK)
            presenter.attachResult(null);
        else if (requestCode == Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK){
            presenter.attachResult(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsetsWithKeyboard(appBar, bottom);
        if (presenter == null) {
            presenter = new ChatPresenter();
            presenter.attachView(this);
        } else
            presenter.attachView(this);
        // A Profile extra wins over a Dialog extra, and the plain "id" string is used only when
        // neither is present.
        if (getIntent().hasExtra("profile"))
            presenter.initView((Profile) getIntent().getParcelableExtra("profile"), recyclerView);
        else if (getIntent().hasExtra("dialog"))
            presenter.initView((Dialog) getIntent().getParcelableExtra("dialog"), recyclerView);
        else
            presenter.initView(getIntent().getStringExtra("id"), recyclerView);
        // Lays attachments out as a horizontal strip.
        attachRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (isFinishing())
            presenter = null;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // These are the same two extras that close() puts, so the caller gets the same data
        // whichever way the screen is left.
        i.putExtra("message", presenter.getLastMessage());
        i.putExtra("id", presenter.getDialogID());
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    public void setUserAvatar(String url) {
        // Skips the disk cache, crops the image to a circle, and shows the placeholder while it
        // loads.
        GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.user_placeholder).into(userAvatar);
    }

    @Override
    public void setUserName(String userNameStr) {
        userName.setText(userNameStr);
    }

    @Override
    public String getEditTextCurrentText() {
        // Reading the field also empties it, so a second call returns an empty string.
        String tmp = textFiled.getText().toString();
        textFiled.setText("");
        return tmp;
    }

    @Override
    public void close() {
        // The keyboard is hidden for this field before the screen finishes.
        KeyboardUtil.dismisKeyboard(this, textFiled);
        Intent i = new Intent();
        i.putExtra("message", presenter.getLastMessage());
        i.putExtra("id", presenter.getDialogID());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts waiting for new messages each time the screen is visible; onPause stops it, so
        // nothing is fetched in the background.
        if (presenter != null)
            presenter.startWaitingNewMails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.endWaitingNewMails();
    }

    @Override
    public void showAttach() {
        attachRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView getAttachRecycler() {
        return attachRecycler;
    }

    @Override
    public void hideAttach() {
        attachRecycler.setVisibility(View.GONE);
    }

    @Override
    public void takePhoto() {
        // The flag tells the presenter which capture is wanted: true for a photo, false for a
        // video.
        presenter.checkCameraPermission(true);
    }

    @Override
    public void takeVideo() {
        presenter.checkCameraPermission(false);
    }

    @Override
    public void openGalleryPhoto() {
        // Uses the same flag convention for gallery picks: true for a photo, false for a video.
        presenter.checkReadStoragePermission(true);
    }

    @Override
    public void openGalleryVideo() {
        presenter.checkReadStoragePermission(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The presenter handles the result before the base class sees it.
        presenter.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
