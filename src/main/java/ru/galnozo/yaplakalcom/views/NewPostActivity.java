/*
 * Screen for writing a new post or editing an existing one, with all logic delegated to
 * NewPostPresenter. Text changes, button clicks, picker and camera results, permission answers and
 * media requests from the photo interactor are forwarded to the presenter. The presenter calls
 * back initView, initPost and setupCategory to fill the fields. onCreate attaches the view before
 * any other presenter call, then enters edit mode when a "topic" extra is present. onDestroy
 * detaches the view and drops the presenter only when the activity is finishing.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.IPhotoInteractor;
import ru.galnozo.yaplakalcom.interfaces.NewPostInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.presenters.NewPostPresenter;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;

public class NewPostActivity extends BaseActivity implements NewPostInterface.View, IPhotoInteractor {
    @BindView(R.id.postTitle)
    EditText postTitle;
    @BindView(R.id.postBody)
    EditText postBody;
    @BindView(R.id.category)
    TextView catPlace;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Setting text from code also fires these watchers, so values filled by initView and initPost
     * reach the presenter as ordinary edits.
     */
    @OnTextChanged(R.id.postTitle)
    void postTitle(@Nullable Editable s) {
        presenter.titleChange(s.toString());
    }

    @OnTextChanged(R.id.postBody)
    void postBody(@Nullable Editable s) {
        presenter.bodyChange(s.toString());
    }

    /**
     * Created in onCreate; set to null only by onDestroy when the activity is finishing.
     */
    NewPostPresenter presenter;

    @OnClick(R.id.changeCategory)
    void changeCat() {
        presenter.choseCategory();
    }

    @OnClick(R.id.saveBtn)
    void save() {
        // Saving is left entirely to the presenter; the activity does nothing else here.
        presenter.checkData();
    }


    @OnClick(R.id.menuBtn)
    void close() {
        // The keyboard is dismissed before finishing so it does not stay open over the previous
        // screen.
        KeyboardUtil.dismisKeyboard(this);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 210 must carry a Category under "cat"; it becomes the post's
        // new category.
        if (requestCode == 210 && resultCode == RESULT_OK) {
            if (data != null) {
                Category category = data.getParcelableExtra("cat");
                presenter.changeCat(category);
            }
        }
        // A gallery pick passes the chosen URI to attachGalleryResult.
        if (requestCode == Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachGalleryResult(data.getData());
        }

        // A camera photo calls attachResult with null, whereas a camera video passes the URI from
        // the result intent.
        if (requestCode == Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachResult(null);
        }
        if (requestCode == Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.attachResult(data.getData());
        }

        // super runs for every result, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_post_layout);

        ButterKnife.bind(this);

        InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
        InsetsUtils.INSTANCE.makeNavigationBarInsets(scrollView);

        // Either way the view is attached before initRecycler and initView use the presenter.
        if (presenter == null) {
            this.presenter = new NewPostPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }

        presenter.initRecycler(recyclerView);

        // A "topic" extra switches the screen to edit mode and prefills it; without one the
        // heading says create.
        if (getIntent().hasExtra("topic")) {
            Topic topic = getIntent().getParcelableExtra("topic");
            presenter.initView(topic);
            title.setText(R.string.edit_post);
        } else {
            title.setText(R.string.create_post);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // The presenter is dropped only when the activity is finishing for good, not when it is
        // merely destroyed.
        if (isFinishing()) presenter = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission answer goes to the presenter with its request code, which tells it
        // which request was answered.
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openGalleryPhoto() {
        // The boolean chooses the media type: true for photo, false for video, in both the gallery
        // and camera paths.
        presenter.checkReadStoragePermission(true);
    }

    @Override
    public void openGalleryVideo() {
        presenter.checkReadStoragePermission(false);
    }

    @Override
    public void takePhoto() {
        presenter.checkCameraPermission(true);
    }

    @Override
    public void takeVideo() {
        presenter.checkCameraPermission(false);
    }

    @Override
    public void initView(String title, String cat) {
        // This setText fires the title watcher, so the presenter receives the title through
        // titleChange as well.
        postTitle.setText(title);
        catPlace.setText(cat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty title gets focus and the keyboard 400 ms later through a post on the view; a
        // prefilled title in edit mode loses focus and no keyboard is shown.
        if (postTitle.getText().length() == 0) {
            postTitle.postDelayed(() -> {
                postTitle.requestFocus();
                KeyboardUtil.showKeyboard(this, postTitle);
            }, 400);
        } else {
            postTitle.clearFocus();
        }
    }

    @Override
    public void initPost(String body) {
        postBody.setText(body);
    }

    @Override
    public void setupCategory(String category) {
        catPlace.setText(category);
    }
}
